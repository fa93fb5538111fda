/*
 * Decodes an image file into a thumbnail of exactly width by height pixels in two passes. A
 * bounds-only decode reads the image size, then a sampled decode loads a power-of-two reduction no
 * smaller than the target, which extractThumbnail centre-crops.
 */
package com.elmeza.image.thumb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.CancellationSignal;

import java.io.File;

/**
 * Image thumbnails decoded directly: the file is sampled down to about the wanted size and
 * then centre-cropped to exactly width x height. Returns null when it can't be decoded.
 */
public final class CoverAnimationEnd {

    private CoverAnimationEnd() {
    }

    public static Bitmap decodeThumbnail(File file, int width, int height, CancellationSignal signal) {
        if (file == null || !file.isFile() || width <= 0 || height <= 0) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        if (signal != null) {
            signal.throwIfCanceled();
        }
        int sample = 1;
        // Doubles the sample while the halved image still covers the target. For a 4000x3000 file
        // and a 500x500 target, the sample becomes 2, then 4, and stops before 8 because 3000/8 =
        // 375 < 500, so the image decodes at 1000x750.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        if (signal != null) {
            signal.throwIfCanceled();
        }
        return ThumbnailUtils.extractThumbnail(decoded, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
