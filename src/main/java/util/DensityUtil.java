package util;

import android.content.Context;

/** dp to pixel conversion and rounding of computed sizes. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    /** dp in pixels of the context's display. */
    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            return dpToPx(dp);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /** The nearest whole number (halves round up). */
    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    public static int round(float value) {
        return Math.round(value);
    }
}
