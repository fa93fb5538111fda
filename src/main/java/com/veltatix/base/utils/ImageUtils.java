package com.veltatix.base.utils;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The bitmap scaled to the given size (filtered); null stays null. */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        if (src.getWidth() == width && src.getHeight() == height) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
