package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheEntry2;

import functional.Function2;

/**
 * Wraps the cropped bitmap in a cache item, the form the crop result is built from.
 */
public final class ToolPanelNavigator implements Function2 {

    @Override
    public final Object apply(Object object) {
        CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem(0L);
        item.setBitmap((Bitmap) object);
        return item;
    }
}
