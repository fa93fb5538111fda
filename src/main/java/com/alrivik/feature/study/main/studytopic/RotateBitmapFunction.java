/*
 * Map step that rotates a bitmap by the rotation stored on a given CacheEntry2, and returns the
 * input unchanged when that rotation is zero.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.brivanix.cache.CacheEntry2;

import functions.Function2;

public final class RotateBitmapFunction implements Function2 {
    public final CacheEntry2 cache;

    public RotateBitmapFunction(CacheEntry2 cache2) {
        this.cache = cache2;
    }

    @Override
    public final Object apply(Object object) {
        Bitmap bitmap = (Bitmap) object;
        CacheEntry2 cache = this.cache;
        // A rotation of zero skips the Matrix and the copy, so the caller gets the same Bitmap
        // object back.
        if (cache.getRotation() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(cache.getRotation());
            // The new bitmap keeps the full source bounds, and false turns off bitmap filtering
            // during the rotation.
            Bitmap rotated = BitmapFactoryUtils.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            // The source is only released when a new bitmap was actually created.
            if (bitmap != rotated) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }
}
