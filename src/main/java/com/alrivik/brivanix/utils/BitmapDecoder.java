package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

/**
 * Decodes an image for display with a decode option.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Decodes the image at path no longer than maxSize on its longest side. A
     * {@link BitmapLoader.Options} option adds its rotation (and a smaller size limit when it
     * has one); any other option is ignored.
     */
    public static Bitmap decode(String path, long maxSize, Object option) {
        long limit = maxSize;
        int rotation = 0;
        if (option instanceof BitmapLoader.Options) {
            BitmapLoader.Options opts = (BitmapLoader.Options) option;
            if (opts.maxSize > 0 && (limit <= 0 || opts.maxSize < limit)) {
                limit = opts.maxSize;
            }
            rotation = opts.rotation;
        }
        return BitmapLoader.loadBitmap(path, (int) Math.min(Integer.MAX_VALUE, limit), rotation);
    }
}
