/*
 * Wraps an incoming Bitmap in a new BitmapCacheItem created with 0L and returns it, so a Function2
 * chain can turn bitmaps into cache entries.
 */
package com.alrivik.feature.study.main.errorbook;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheEntry2;

import function.Function2;

public final class BitmapToCacheFunction implements Function2 {
    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheEntry2.BitmapCacheItem bitmapCacheItem = new CacheEntry2.BitmapCacheItem(0L);
        bitmapCacheItem.setBitmap(bitmap);
        return bitmapCacheItem;
    }
}
