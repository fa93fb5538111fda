package guide;

import fv2.KeyValueStore;

/**
 * The scan editors' export guide (the animated hint at the export button), shown once per
 * install: it may show until it has been shown once.
 */
public final class GuideHelper {

    private static final String KEY_EXPORT_GUIDE_SHOWN = "scan_nu_export_guide_shown";

    private GuideHelper() {
    }

    /** Whether the export guide has not been shown yet. */
    public static boolean shouldShowExportGuide() {
        return !KeyValueStore.getBoolean(KEY_EXPORT_GUIDE_SHOWN, false);
    }

    /** Records that the export guide was shown, so it does not show again. */
    public static void markExportGuideShown() {
        KeyValueStore.putBoolean(KEY_EXPORT_GUIDE_SHOWN, true);
    }
}
