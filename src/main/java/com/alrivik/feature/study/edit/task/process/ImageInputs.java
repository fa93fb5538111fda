package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;

import app.scan.model.BitmapHolder;
import app.scan.model.ImageSource;

/**
 * Reads the bitmap that a node input stands for: a bitmap holder, a bitmap, a cache entry, an
 * image source or a file path.
 */
final class ImageInputs {
    private ImageInputs() {
    }

    @Nullable
    static Bitmap toBitmap(@Nullable Object input) {
        if (input instanceof BitmapHolder) {
            return ((BitmapHolder) input).getBitmap();
        }
        if (input instanceof Bitmap) {
            return (Bitmap) input;
        }
        if (input instanceof CacheEntry2) {
            CacheEntry2 entry = (CacheEntry2) input;
            if (entry.getBitmap() != null && !entry.getBitmap().isRecycled()) {
                return entry.getBitmap();
            }
            String path = !TextUtils.isEmpty(entry.getFilePath()) ? entry.getFilePath() : entry.getPath();
            return decode(path);
        }
        if (input instanceof ImageSource) {
            return decode(((ImageSource) input).getPath());
        }
        if (input instanceof String) {
            return decode((String) input);
        }
        return null;
    }

    @Nullable
    static Bitmap decode(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap turned clockwise by {@code degrees}; the same bitmap for a multiple of 360. */
    static Bitmap rotate(Bitmap bitmap, int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(normalized);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled down to at most {@code maxPixels} pixels, keeping its aspect ratio. */
    static Bitmap limit(Bitmap bitmap, long maxPixels) {
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (maxPixels <= 0 || pixels <= maxPixels) {
            return bitmap;
        }
        double scale = Math.sqrt((double) maxPixels / pixels);
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
