package adconfig;

import cms.CmsConfig;

/**
 * The novel reader's ad switches: whether reader ads are on (the CMS switch, read when the class
 * loads), whether ad diagnostics are logged (debug builds), and the ad slot of short novels.
 */
public final class AdFeatureFlags {

    /** Debug builds log ad diagnostics. */
    public static final boolean DEBUG = appcontext.AppContextHolder.isDebug;

    /** Whether the reader's ads are on. */
    public static boolean enabled = CmsConfig.getBoolean("qk_novel_noah_ad_enable", true);

    private AdFeatureFlags() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The ad slot of short novels; empty when the CMS gives none (no ad is then loaded). */
    public static String getShortNovelSlotId() {
        return CmsConfig.getString("qk_novel_noah_sdk_slot_short_novel", "");
    }
}
