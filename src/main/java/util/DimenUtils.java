package util;

/** Converts dp sizes into whole pixels of the current display. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPxInt(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dp(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dp(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    /** Converts dp into pixels, rounding up so that a fractional pixel is never lost. */
    public static int dpc(float dp) {
        return (int) Math.ceil(dp * DimenUtil.getScale());
    }

    /** The nearest whole number to the value. */
    public static long roundToLong(double value) {
        return Math.round(value);
    }
}
