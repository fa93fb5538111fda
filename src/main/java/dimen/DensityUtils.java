package dimen;

/** Converts dp sizes into whole pixels of the current display (see {@link util.DimenUtil}). */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
