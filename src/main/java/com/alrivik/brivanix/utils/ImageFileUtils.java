package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

/**
 * Image file helpers.
 */
public final class ImageFileUtils {

    private ImageFileUtils() {
    }

    /** Writes the bitmap as a JPEG at quality (0 to 1) to path; the path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String path, float quality) {
        return BitmapLoader.saveBitmap(bitmap, path, quality);
    }
}
