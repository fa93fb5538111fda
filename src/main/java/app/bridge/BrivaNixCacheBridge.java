/*
 * Turns a URL into a local cache path by wrapping it in an image cache entry and letting the
 * shared cache manager fill that entry in.
 */
package app.bridge;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import app.model.BrivaNixCacheApi;

public class BrivaNixCacheBridge extends hostimpl.WebCache implements BrivaNixCacheApi {
    public String loadCachedResource(String url) {
        CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
        entry.setUrl(url);
        // load works on the entry in place, so it must run before getCachePath reads the result
        // from the same object.
        CacheManager.getInstance().getCache().load(entry);
        return entry.getCachePath();
    }
}
