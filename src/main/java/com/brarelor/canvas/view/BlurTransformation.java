/*
 * Blurs images for Glide. transform builds the blur parameters from the fields fixed in the
 * constructor, optionally takes a downscaled output bitmap from Glide's pool, and lets BlurFactory
 * produce the result. equals, hashCode and updateDiskCacheKey all use the same radius, sampling
 * and blur type, so Glide treats instances with equal values as one transformation for memory and
 * disk caching.
 */
package com.brarelor.canvas.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alrivik.ui.blur.BlurFactory;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image with BlurFactory: the image is first scaled down by
 * the sampling factor, then blurred with the given radius and blur type. When reuseBitmap is set
 * the output bitmap is taken from Glide's bitmap pool.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix of the key strings built in hashCode and updateDiskCacheKey.
     */
    private static final String ID = "com.brarelor.canvas.view.BlurTransformation";

    private final int radius;
    private final int sampling;
    private final BlurFactory.Blur blurType;
    private final boolean reuseBitmap;

    public BlurTransformation(int radius, int sampling, BlurFactory.Blur blurType, boolean reuseBitmap) {
        this.radius = radius;
        // Sampling below 1 is raised to 1, so the divisions in transform never divide by zero or a
        // negative number; a sampling of 0 leaves the size unscaled.
        this.sampling = Math.max(1, sampling);
        // A null blur type becomes box blur, so the cache keys never hold "null" for it.
        this.blurType = blurType != null ? blurType : BlurFactory.Blur.FAST_BLUR_BOX;
        this.reuseBitmap = reuseBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        BlurFactory.Params params = new BlurFactory.Params();
        params.blurType = blurType;
        params.radius = radius;
        params.sampling = sampling;
        Bitmap reuse = null;
        if (reuseBitmap) {
            // The pooled bitmap gets the downscaled size: 1000x750 with sampling 4 gives 250 and
            // round(187.5) = 188. max(1, …) keeps a tiny source from yielding a zero dimension.
            int w = Math.max(1, Math.round(toTransform.getWidth() / (float) sampling));
            int h = Math.max(1, Math.round(toTransform.getHeight() / (float) sampling));
            reuse = pool.get(w, h, Bitmap.Config.ARGB_8888);
        }
        Bitmap result = BlurFactory.blur(toTransform, reuse, params);
        // When BlurFactory returns a bitmap other than the pooled one, the pooled bitmap went
        // unused and is handed back to the pool.
        if (reuse != null && result != reuse) {
            pool.put(reuse);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlurTransformation)) {
            return false;
        }
        BlurTransformation other = (BlurTransformation) o;
        return radius == other.radius && sampling == other.sampling && blurType == other.blurType;
    }

    @Override
    public int hashCode() {
        return (ID + radius + "_" + sampling + "_" + blurType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "_" + sampling + "_" + blurType).getBytes(Charset.forName("UTF-8")));
    }
}
