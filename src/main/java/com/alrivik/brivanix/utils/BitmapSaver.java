package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

/**
 * Writes bitmaps as JPEG files. The target is a file path, or a folder, in which case a new
 * uniquely named file is made there. Quality runs from 0 to 1. The written file is returned, or
 * null when writing failed.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    static File target(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return new File(file, UUID.randomUUID().toString().replace("-", "") + ".jpg");
        }
        return file;
    }

    public static File save(Bitmap bitmap, String path, float quality) {
        File file = target(path);
        if (file == null) {
            return null;
        }
        String written = BitmapLoader.saveBitmap(bitmap, file.getAbsolutePath(), quality);
        return written != null ? new File(written) : null;
    }

    public static File saveBitmap(Bitmap bitmap, String path, float quality) {
        return save(bitmap, path, quality);
    }
}
