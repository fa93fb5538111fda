package dimenutil;

/** Converts dp sizes into whole pixels of the current display (see {@link util.DimenUtil}). */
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
}
