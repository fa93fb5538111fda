package injectjs;

/**
 * The script injected at T0 into reader and search result pages. The tree names no remote key or
 * resource for it, so the script stays empty (nothing is injected) until set.
 */
public final class PresenterConfig {

    private static volatile String sInjectJs = "";

    private PresenterConfig() {
    }

    public static String getInjectJs() {
        String js = sInjectJs;
        return js != null ? js : "";
    }
}
