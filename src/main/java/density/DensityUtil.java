package density;

import android.content.Context;

/** Converts dp sizes into whole pixels and rounds sizes to whole pixels. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    /** dp into whole pixels of the given context's display. */
    public static int dpToPx(Context context, float dp) {
        return round(dp * getDensity(context));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    /** The display density of the context: the number of pixels of one dp. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The nearest whole number to the value. */
    public static int round(float value) {
        return Math.round(value);
    }

    /** The nearest whole number to the value. */
    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    /** The width in pixels of the context's display. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
