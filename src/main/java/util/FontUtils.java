package util;

/** dp to pixels for the sizes around text. */
public final class FontUtils {

    private FontUtils() {
    }

    public static int dp(int dp) {
        return DimenUtil.dpToPx(dp);
    }
}
