package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheEntry2;

/**
 * Puts images into the image cache so that pages can ask for them by cache id.
 */
public final class URLCacheUtils {

    private URLCacheUtils() {
    }

    /** Stores the bitmap scaled by scale (1 keeps the size) and returns its cache item. */
    public static CacheEntry2.ImageCacheEntry cacheBitmap(Bitmap bitmap, float scale) {
        return BitmapLoader.createScaledEntry(bitmap, scale);
    }
}
