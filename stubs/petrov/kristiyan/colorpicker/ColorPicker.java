// Stand-in for the ColorPicker library (petrov.kristiyan.colorpicker): show() opens an AlertDialog of eight
// square colour swatches (two rows of four). Tapping swatch i reports (i, COLORS[i]) to the listener set at
// that moment and closes the dialog; Cancel, back or tapping outside reports onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPicker {
    public static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFFC107, 0xFF795548};
    /** Swatch i has the view id FIRST_SWATCH_ID + i. */
    public static final int FIRST_SWATCH_ID = 0x0C0B0001;
    private static final int PER_ROW = 4;

    private final Activity activity;
    private OnChooseColorListener listener;
    private AlertDialog dialog;

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        int size = dp(48), margin = dp(6);
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int position = i;
            View swatch = new View(activity);
            swatch.setId(FIRST_SWATCH_ID + i);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setContentDescription("colour " + (i + 1));
            swatch.setOnClickListener(v -> choose(position));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Choose a colour")
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, (d, which) -> cancelled())
                .setOnCancelListener(d -> cancelled())
                .create();
        dialog.show();
    }

    /**
     * A tap reports the colour and closes the dialog at once; in the library,
     * OnChooseColorListener hears the choice only when its OK button is pressed, and this stub has
     * no OK button.
     */
    private void choose(int position) {
        if (dialog != null) dialog.dismiss();
        if (listener != null) listener.onChooseColor(position, COLORS[position]);
    }

    private void cancelled() {
        if (listener != null) listener.onCancel();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
