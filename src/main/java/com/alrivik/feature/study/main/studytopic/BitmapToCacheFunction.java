/*
 * Turns a Bitmap into a new CacheEntry2.BitmapCacheItem created with 0L, as a map step in the
 * result-image pipeline.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheEntry2;

import functions.Function2;

public final class BitmapToCacheFunction implements Function2 {
    @Override
    public final Object apply(Object object) {
        CacheEntry2.BitmapCacheItem bitmapCacheItem = new CacheEntry2.BitmapCacheItem(0L);
        bitmapCacheItem.setBitmap((Bitmap) object);
        return bitmapCacheItem;
    }
}
