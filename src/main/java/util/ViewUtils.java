package util;

/** dp to pixels for view sizes. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(int dp) {
        return DimenUtil.dpToPx(dp);
    }
}
