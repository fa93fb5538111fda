/*
 * Registers the received file path as a new FileEntry in the shared cache and returns the id the
 * cache assigned, so later steps can refer to the file by that id.
 */
package paint.removal;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import functional.Function2;

public final class CachePutFunction
implements Function2 {

    @Override
    public final Object apply(Object object) {
        String path = (String)object;
        CacheEntry2.FileEntry cacheEntry = new CacheEntry2.FileEntry(600000L);
        cacheEntry.setFilePath(path);
        CacheManager.getInstance().getCache().put(cacheEntry);
        String string = cacheEntry.getCacheId();
        return string;
    }
}
