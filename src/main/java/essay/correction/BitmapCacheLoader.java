/*
 * Looks up the local file path for the incoming key string, decodes it into a bitmap cache item,
 * stores that item in the shared cache and returns it, as an RxJava map step.
 */
package essay.correction;

import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import io.reactivex.functions.Function;

public final class BitmapCacheLoader implements Function {
    @Override
    public final Object apply(Object v) {
        String bitmapPath = BitmapCachePaths.getLocalPath((String) v);
        CacheEntry2.BitmapCacheItem entry = null;
        // With no local path the result is null, which RxJava 2's map turns into an error.
        if (bitmapPath != null) {
            entry = new CacheEntry2.BitmapCacheItem(600000L);
            entry.setBitmap(BitmapFactory.decodeFile(bitmapPath));
            CacheManager.getInstance().getCache().put(entry);
        }
        return entry;
    }
}
