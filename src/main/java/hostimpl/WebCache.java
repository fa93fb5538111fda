package hostimpl;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The web cache the host hands to pages: the local files of the items a page cached, found by the
 * cache id the page got for them.
 */
public class WebCache implements hostapi.WebCache {

    @Override
    public String getCacheFilePath(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        return CacheEntry2.getFilePath(cacheId);
    }

    public String getCachePathByCacheId(String cacheId) {
        return getCacheFilePath(cacheId);
    }

    /** The local paths of the cached items, by cache id; ids without a cached file are left out. */
    public Map<String, String> getCachePathsByCacheIds(List<String> cacheIds) {
        Map<String, String> paths = new HashMap<>();
        if (cacheIds == null) {
            return paths;
        }
        for (String cacheId : cacheIds) {
            String path = getCacheFilePath(cacheId);
            if (!TextUtils.isEmpty(path)) {
                paths.put(cacheId, path);
            }
        }
        return paths;
    }
}
