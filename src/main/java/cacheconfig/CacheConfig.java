package cacheconfig;

import com.uc.sdk.cms.CMSService;

import java.io.File;

/**
 * The settings of caching videos for offline play: the folder the cached videos go to, the
 * download engine's thread count, converting m3u8 downloads to mp4, and whether a cached task's
 * id is handed to the player as its cache key (switched on separately for free and paid clouds).
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CacheConfig {

    private static final String VIDEO_CACHE_DIR = "video_cache";

    private CacheConfig() {
    }

    /** The folder of the cached videos (made if missing), inside the download cache. */
    public static String getCacheDir() {
        File dir = new File(app.cache.CacheConfig.getDownloadCacheDir(), VIDEO_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The download threads per task; 0 or less leaves the engine's own count. */
    public static int getDownloadThreadCount() {
        String value = "0";
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether an m3u8 download is converted to an mp4 file. */
    public static boolean isM3u8ToMp4Enabled() {
        return m3u8config.CacheConfig.isAutoTransferEnabled();
    }

    /** Whether cached m3u8 videos are converted to mp4 (as the stats report it). */
    public static boolean isTransMp4Enabled() {
        return isM3u8ToMp4Enabled();
    }

    /** Whether a task's id goes to the player as its cache key, for a free or a paid cloud. */
    public static boolean isCacheKeyEnabled(boolean isFree) {
        String key = isFree ? "video_cache_key_free_enable" : "video_cache_key_paid_enable";
        return "1".equals(CMSService.getInstance().getParamConfig(key, "0"));
    }
}
