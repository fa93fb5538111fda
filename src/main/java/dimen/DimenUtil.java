package dimen;

/**
 * Converts density-independent sizes (dp) into whole pixels of the current display; the
 * conversion itself is the one of {@link util.DimenUtil}.
 */
public final class DimenUtil {

    private DimenUtil() {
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

    public static int toPixels(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int resolveValue(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int resolveValue(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    /** dp into pixels, without rounding. */
    public static float dpToPxFloat(float dp) {
        return dp * util.DimenUtil.getScale();
    }

    /** The width of the display, in pixels. */
    public static int getScreenWidth() {
        return util.DimenUtil.getScreenWidth();
    }
}
