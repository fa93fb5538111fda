/*
 * Stores a bitmap in the shared CacheStore as a map step: apply wraps the bitmap in a
 * BitmapCacheItem, adds an ImageCacheEntry wrapper only when useCache is true, and returns
 * whatever the cache's put returns.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheStore;

import functional.Function2;

public final class CacheBitmapFunction implements Function2 {
    public final boolean useCache;

    public CacheBitmapFunction(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheEntry2.BitmapCacheItem bitmapCacheItem = new CacheEntry2.BitmapCacheItem(300000L);
        bitmapCacheItem.setBitmap(bitmap);
        CacheEntry2 cacheEntry2 = bitmapCacheItem;
        if (this.useCache) {
            cacheEntry2 = CacheEntry2.ImageCacheEntry.wrap(bitmapCacheItem, 1.0f);
        }
        return CacheStore.getInstance().getCache().put(cacheEntry2);
    }
}
