package app.cache;

import android.content.Context;

import java.io.File;

/**
 * Where downloads keep their cache.
 */
public final class CacheConfig {

    private static final String DOWNLOAD_CACHE_DIR = "download_cache";

    private CacheConfig() {
    }

    /** The download cache folder (made if missing): under the app's external cache, else its internal cache. */
    public static String getDownloadCacheDir() {
        Context context = appcontext.AppContextHolder.getContext();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, DOWNLOAD_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
