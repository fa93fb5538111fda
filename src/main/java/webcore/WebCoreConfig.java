package webcore;

/**
 * The switch of the study camera's result web view start-up: when on, the topic tab warms up the
 * web core when it opens; when off, it prerenders the result page instead. The tree names no remote
 * key for it, so it stays at its default, off, until set.
 */
public final class WebCoreConfig {

    private static volatile boolean sWarmUpEnabled;

    private WebCoreConfig() {
    }

    public static boolean isWarmUpEnabled() {
        return sWarmUpEnabled;
    }

    public static void setWarmUpEnabled(boolean enabled) {
        sWarmUpEnabled = enabled;
    }
}
