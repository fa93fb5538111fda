package dimens;

/** Converts dp sizes into whole pixels of the current display (see {@link util.DimenUtil}). */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int resolveValue(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int resolveValue(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
