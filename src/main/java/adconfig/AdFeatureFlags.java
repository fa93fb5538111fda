package adconfig;


/**
 * The novel reader's ad switches: whether reader ads are on (the CMS switch, read when the class
 * loads), whether ad diagnostics are logged (debug builds), and the ad slot of short novels.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class AdFeatureFlags {

    /** Debug builds log ad diagnostics. */
    public static final boolean DEBUG = appcontext.AppContextHolder.isDebug;

    /** Whether the reader's ads are on. */
    public static boolean enabled = true;

    private AdFeatureFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The ad slot of short novels; empty when the CMS gives none (no ad is then loaded). */
    public static String getShortNovelSlotId() {
        return "";
    }
}
