package util;

/** dp to whole pixels (see {@link DimenUtil}). */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(int dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }
}
