package dimenutil;

import appcontext.AppContextHolder;

/** Converts dp sizes and dimension resources into whole pixels (see {@link util.DimenUtil}). */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static int dpToPx(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    /** The size of a dimension resource of the app, as whole pixels. */
    public static int getDimenPixel(int resId) {
        return AppContextHolder.getContext().getResources().getDimensionPixelSize(resId);
    }
}
