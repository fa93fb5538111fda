/*
 * Decodes an image, resolved through CacheEntry2, to at most maxSize on its longest side: bounds
 * are read first, a power-of-two subsample is chosen, and any remaining excess is scaled down
 * exactly. A maxSize of zero or less keeps full size; unresolvable, unreadable or out-of-memory
 * decodes give null.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.CacheEntry2;

/**
 * Decoding of large camera images that subsamples while decoding and can use RGB_565 pixels.
 * The tree names no remote key for its switch, so it stays at its default (on).
 */
public final class ImageDecodeHelper {

    private ImageDecodeHelper() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static Bitmap decode(String path, int maxSize, boolean rgb565) {
        return decode(path, maxSize, null, rgb565);
    }

    static Bitmap decode(String path, int maxSize, BitmapFactory.Options base, boolean rgb565) {
        String file = CacheEntry2.resolve(path);
        if (file == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // A base options object passed in is changed in place; clearing inJustDecodeBounds lets a
        // bounds-only options still yield pixels.
        BitmapFactory.Options opts = base != null ? base : new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        int sample = 1;
        if (maxSize > 0) {
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles the sample while half the longest side still reaches maxSize; e.g. 4000 with
            // maxSize 1000 gives 4, decoding at exactly 1000.
            while (longest / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        opts.inSampleSize = sample;
        if (rgb565) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(file, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
        // Subsampling lands only within a factor of two, so the exact fit happens here; e.g. 3000
        // at limit 1000 decodes at 1500, then scales by 0.667.
        if (bitmap != null && maxSize > 0) {
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > maxSize) {
                float scale = (float) maxSize / longest;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        return bitmap;
    }
}
