package webnovelprefs;

/**
 * Values of the web novel reader's caching. The tree names no remote key and no setter for them,
 * so they stay at their defaults: no cache duration and no preloaded chapters.
 */
public final class WebNovelPrefs {

    private WebNovelPrefs() {
    }

    /** How long a cached web novel page stays valid, in milliseconds. */
    public static long getCacheDuration() {
        return 0L;
    }

    /** How many chapters are preloaded. */
    public static int getPreloadCount() {
        return 0;
    }
}
