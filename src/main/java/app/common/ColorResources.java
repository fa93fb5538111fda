package app.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Display helpers of the player's center view: margins, the text of resource strings and the
 * delay before a hint.
 */
public final class ColorResources {

    /** How long a hint waits after the toast that precedes it, in milliseconds. */
    private static final long HINT_DELAY_MS = 2500L;

    private ColorResources() {
    }

    /** Sets the view's margins in pixels, when its layout params have margins. */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /** A resource text as shown: escaped line breaks ("\\n") become real ones. */
    public static String toDisplayText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\n", "\n");
    }

    public static long getHintDelayMs() {
        return HINT_DELAY_MS;
    }
}
