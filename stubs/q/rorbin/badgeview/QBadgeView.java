// Stand-in for the BadgeView library (q.rorbin.badgeview): a small red round TextView showing the badge
// number in white bold, placed at the top end corner of its target (inside it when the target is a
// ViewGroup, else in the target's parent), with the gravity offset as margins; hidden (GONE) at 0 or less.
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
    private int badgeNumber;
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
        badgeNumber = badgeNum;
        setText(String.valueOf(badgeNum));
        setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : Math.round(x);
        offsetY = isDpValue ? dp(y) : Math.round(y);
        if (getParent() != null && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lp.topMargin = offsetY;
            lp.rightMargin = offsetX;
            lp.setMarginEnd(offsetX);
            setLayoutParams(lp);
        }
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

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) throw new IllegalArgumentException("target view is null");
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        ViewGroup host = targetView instanceof ViewGroup ? (ViewGroup) targetView
                : targetView.getParent() instanceof ViewGroup ? (ViewGroup) targetView.getParent() : null;
        if (host == null) throw new IllegalStateException("target view has no parent to hold the badge");
        host.addView(this, params());
        return this;
    }
}
