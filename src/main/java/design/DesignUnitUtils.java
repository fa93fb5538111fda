package design;

/**
 * Converts sizes of the design drafts into whole pixels. One design unit is one dp, so the
 * conversion is the dp one of {@link util.DimenUtil}.
 */
public final class DesignUnitUtils {

    private DesignUnitUtils() {
    }

    public static int designPx(float units) {
        return util.DimenUtil.dpToPx(units);
    }

    public static int designPx(int units) {
        return util.DimenUtil.dpToPx(units);
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int toPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int toPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
