package guide;

/**
 * The export guide as the paint-remove window asks for it; the same once-only guide as
 * {@link GuideHelper}, so showing it in one editor counts for the other.
 */
public final class BackClickListener {

    private BackClickListener() {
    }

    public static boolean shouldShow() {
        return GuideHelper.shouldShowExportGuide();
    }

    public static void markShown() {
        GuideHelper.markExportGuideShown();
    }
}
