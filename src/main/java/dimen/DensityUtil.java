package dimen;

/** Converts dp sizes into whole pixels of the current display (see {@link util.DimenUtil}). */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
