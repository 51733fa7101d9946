// Stand-in for the BadgeView library (q.rorbin.badgeview): a small red round TextView showing the badge
// number in white bold, placed inside its target at the top end corner, with the gravity offset as
// margins; hidden (GONE) at 0 or less.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {
    private int offsetX, offsetY; // px

    public QBadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int size = dp(18);
        setMinWidth(size);
        setMinHeight(size);
        setPadding(dp(3), 0, dp(3), 0);
        setBadgeNumber(0);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        setText(String.valueOf(badgeNum));
        // A negative number hides the badge here, whereas the library draws a plain dot for it.
        setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : Math.round(x);
        offsetY = isDpValue ? dp(y) : Math.round(y);
        return this;
    }

    private FrameLayout.LayoutParams params() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = offsetY;
        lp.rightMargin = offsetX;
        lp.setMarginEnd(offsetX);
        return lp;
    }

    /**
     * The target must be a ViewGroup, and the badge is added as its child; the library takes any
     * view and draws the badge over it from a container in the target's parent.
     */
    @Override
    public Badge bindTarget(View targetView) {
        ((ViewGroup) targetView).addView(this, params());
        return this;
    }
}
