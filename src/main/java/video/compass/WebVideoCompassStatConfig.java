/*
 * Reads the web video compass page stat flag from CmsConfig on the first call, with a default of
 * true, and then reuses it.
 */
package video.compass;

public class WebVideoCompassStatConfig {
    private static Boolean cachedEnabled = null;

    public static boolean isEnabled() {
        if (cachedEnabled == null) {
            cachedEnabled = cms.CmsConfig.getBoolean("web_video_compass_page_stat_opt_enable", true);
        }
        return cachedEnabled;
    }
}
