/*
 * Glide runs transform on each decoded bitmap and ignores the requested outWidth and outHeight.
 * equals, hashCode and updateDiskCacheKey are all derived from ID plus maxSize, so transformations
 * with the same limit share cache entries and different limits do not.
 */
package com.brarelor.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that scales an image down, keeping its aspect ratio, so that its longer
 * side is at most maxSize pixels. Smaller images pass through unchanged.
 */
public class MaxSizeTransformation extends BitmapTransformation {

    private static final String ID = "com.brarelor.utils.MaxSizeTransformation";

    private final int maxSize;

    public MaxSizeTransformation(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int longer = Math.max(width, height);
        // A maxSize of zero or below turns scaling off, and the input bitmap itself is returned.
        if (maxSize <= 0 || longer <= maxSize) {
            return toTransform;
        }
        // For example, 4000x3000 with maxSize 1000 gives a scale of 0.25 and a 1000x750 result.
        float scale = maxSize / (float) longer;
        // The floor of 1 keeps thin images valid: 5000x2 at maxSize 1000 rounds the height 0.4
        // down to 0, which becomes 1.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaxSizeTransformation && ((MaxSizeTransformation) o).maxSize == maxSize;
    }

    @Override
    public int hashCode() {
        return (ID + maxSize).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + maxSize).getBytes(Charset.forName("UTF-8")));
    }
}
