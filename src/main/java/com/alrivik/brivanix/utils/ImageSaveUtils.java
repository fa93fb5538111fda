package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Saves a bitmap as a JPEG into a folder (or to a file path); see {@link BitmapSaver}.
 */
public final class ImageSaveUtils {

    private ImageSaveUtils() {
    }

    public static File saveBitmap(Bitmap bitmap, String dirOrPath, float quality) {
        return BitmapSaver.save(bitmap, dirOrPath, quality);
    }
}
