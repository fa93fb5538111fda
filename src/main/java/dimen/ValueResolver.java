package dimen;

/** Resolves a dp value into whole pixels of the current display (see {@link util.DimenUtil}). */
public final class ValueResolver {

    private ValueResolver() {
    }

    public static int resolveValue(float dp) {
        return util.DimenUtil.dpToPx(dp);
    }

    public static int resolveValue(int dp) {
        return util.DimenUtil.dpToPx(dp);
    }
}
