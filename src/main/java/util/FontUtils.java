package util;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

/** dp to pixels for the sizes around text, and the weight of a text's font. */
public final class FontUtils {

    private FontUtils() {
    }

    public static int dp(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    /**
     * Sets the weight (100..900, 400 normal, 700 bold) of the view's font; before API 28, where a
     * typeface has no weights, 600 and above show as bold.
     */
    public static void setFontWeight(TextView view, int weight) {
        if (view == null) {
            return;
        }
        Typeface base = view.getTypeface() != null ? view.getTypeface() : Typeface.DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setTypeface(Typeface.create(base, Math.max(1, Math.min(1000, weight)), base.isItalic()));
        } else {
            view.setTypeface(Typeface.create(base, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public static void setTextWeight(TextView view, int weight) {
        setFontWeight(view, weight);
    }

    public static void setWeight(TextView view, int weight) {
        setFontWeight(view, weight);
    }

    public static void applyWeight(TextView view, int weight) {
        setFontWeight(view, weight);
    }
}
