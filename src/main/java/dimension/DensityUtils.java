package dimension;

/** Converts dp sizes into whole pixels of the current display (see {@link util.DimenUtil}). */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
