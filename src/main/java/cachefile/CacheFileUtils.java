package cachefile;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheManager;

import java.io.File;

/**
 * Where an image named by a cache id or a local path lies on disk.
 */
public final class CacheFileUtils {

    private CacheFileUtils() {
    }

    /**
     * The file of the cached item with this id; a name that is no cache id but an existing file is
     * its own path; null otherwise.
     */
    public static String getFilePath(String pathOrId) {
        if (TextUtils.isEmpty(pathOrId)) {
            return null;
        }
        String cached = CacheManager.getInstance().getImageCache().getFilePath(pathOrId);
        if (cached != null) {
            return cached;
        }
        return new File(pathOrId).exists() ? pathOrId : null;
    }
}
