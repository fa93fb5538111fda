package scan;

/**
 * The paper-scan features of the study camera: whether the essay, oral-calculation and homework
 * handlers of the topic edit page are on, and the page that collects a scanned paper's answers.
 * The tree names no remote key for either, so the switch stays at its default (off) and no collect
 * page is known (an empty url).
 */
public final class ScanFeatureConfig {

    private ScanFeatureConfig() {
    }

    public static boolean isEnabled() {
        return false;
    }

    /** The page a scanned paper's answers are collected in; empty, since the tree gives none. */
    public static String getCollectUrl() {
        return "";
    }
}
