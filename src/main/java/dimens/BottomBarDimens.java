package dimens;

/** Sizes of the home screen's bottom bar. */
public final class BottomBarDimens {

    /** The height of the bottom bar, in pixels: 56dp, the height of a bottom navigation bar. */
    public static int height = util.DimenUtil.dpToPx(56f);

    private BottomBarDimens() {
    }
}
