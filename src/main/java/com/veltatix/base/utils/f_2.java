/*
 * Holds Glide bitmap transformations; its one member rounds an image's corners, after a center
 * crop when asked, and keys Glide's memory and disk caches on radius and crop flag so differently
 * rounded copies of one image are kept apart.
 */
package com.veltatix.base.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Image transformations for Glide. */
public final class f_2 {
    private f_2() {
    }

    /** Rounds the corners of the image (radius in px), after cropping it to the target size when centerCrop is set. */
    public static class b_2 extends BitmapTransformation {
        private static final String ID = "com.veltatix.base.utils.f_2.b_2";
        private final int radius;
        private final boolean centerCrop;

        public b_2(int radius, boolean centerCrop) {
            this.radius = radius;
            this.centerCrop = centerCrop;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // With centerCrop the image is first cut to fill outWidth by outHeight, so the rounded
            // corners sit on the edges of the target; without it the whole source keeps its size.
            Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
            return TransformationUtils.roundedCorners(pool, source, radius);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b_2 && ((b_2) o).radius == radius && ((b_2) o).centerCrop == centerCrop;
        }

        @Override
        public int hashCode() {
            // The flag adds 1 and the radius 2 per px, so radius 8 gives ID hash times 31 plus 17
            // with crop and plus 16 without.
            return ID.hashCode() * 31 + radius * 2 + (centerCrop ? 1 : 0);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key text is ID then radius then flag, such as ID followed by "8true"; a new
            // field that changes the output must be added here too, or cached results would be
            // reused wrongly.
            messageDigest.update((ID + radius + centerCrop).getBytes(StandardCharsets.UTF_8));
        }
    }
}
