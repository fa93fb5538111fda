package dimen;

/**
 * Converts density-independent sizes (dp, sp) into whole pixels of the current display; the
 * dp conversion is the one of {@link util.DimenUtil}.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dp(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dp(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxI(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxI(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int toPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int toPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPixel(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int floatDpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    /** Scaled pixels (text size, following the user's font scale) into whole pixels. */
    public static int sp(float sp) {
        float px = sp * android.content.res.Resources.getSystem().getDisplayMetrics().scaledDensity;
        return Math.round(px);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    public static int floatToInt(float value) {
        return Math.round(value);
    }

    /** The width of the display, in pixels. */
    public static int getScreenWidth() {
        return util.DimenUtil.getScreenWidth();
    }

    /** The nearest whole number to the value. */
    public static int round(float value) {
        return Math.round(value);
    }

    /** The nearest whole number to the value. */
    public static int round(double value) {
        return (int) Math.round(value);
    }
}
