package util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Sizes and backgrounds of the mini game container's views. */
public final class UiUtils {

    private UiUtils() {
    }

    public static int dpToPx(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    /**
     * A rounded rectangle in the normal color, with the pressed and the focused color for those
     * states.
     */
    public static Drawable createRoundedDrawable(int normalColor, int pressedColor, int focusedColor, int radius) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(pressedColor, radius));
        states.addState(new int[]{android.R.attr.state_focused}, rounded(focusedColor, radius));
        states.addState(new int[0], rounded(normalColor, radius));
        return states;
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }
}
