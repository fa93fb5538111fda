package com.alrivik.feature.study.main.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Decodes, creates, scales and crops the bitmaps of the camera and study screens. A decode reads
 * the file's size first and samples it down so that its longest side is no longer than the limit
 * (a limit of 0 or less keeps the full size); a "fast" decode uses RGB_565, half the memory, and
 * is for images without transparency. Every method answers null instead of failing when the
 * input is missing or memory runs out.
 */
public final class BitmapFactoryUtils {

    private static final String TAG = "BitmapFactoryUtils";

    private BitmapFactoryUtils() {
    }

    // ---- decoding ----

    /** Decodes the whole image at a path, full size. */
    @Nullable
    public static Bitmap decodeBitmap(@Nullable String path) {
        return decode(path, -1L, false);
    }

    @Nullable
    public static Bitmap decodeBitmap(@Nullable String path, long maxSide) {
        return decode(path, maxSide, false);
    }

    @Nullable
    public static Bitmap decodeBitmap(@Nullable String path, long maxSide, boolean fast) {
        return decode(path, maxSide, fast);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, long maxSide) {
        return decode(path, maxSide, false);
    }

    @Nullable
    public static Bitmap decodeBitmapFile(@Nullable String path, long maxSide) {
        return decode(path, maxSide, false);
    }

    @Nullable
    public static Bitmap loadBitmap(@Nullable String path, long maxSide) {
        return decode(path, maxSide, false);
    }

    @Nullable
    public static Bitmap decodeSampled(@Nullable String path, long maxSide, boolean fast) {
        return decode(path, maxSide, fast);
    }

    @Nullable
    public static Bitmap decodeSampledBitmap(@Nullable String path, long maxSide) {
        return decode(path, maxSide, false);
    }

    @Nullable
    public static Bitmap decodeSampledBitmap(@Nullable String path, long maxSide, boolean fast) {
        return decode(path, maxSide, fast);
    }

    @Nullable
    public static Bitmap decodeScaledBitmap(@Nullable String path, long maxSide, boolean fast) {
        return decode(path, maxSide, fast);
    }

    @Nullable
    private static Bitmap decode(@Nullable String path, long maxSide, boolean fast) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSide);
        options.inPreferredConfig = fast ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            return fit(bitmap, maxSide);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "decode out of memory: " + file, e);
            return null;
        }
    }

    private static int sampleSize(int width, int height, long maxSide) {
        int sample = 1;
        if (maxSide <= 0) {
            return sample;
        }
        long longest = Math.max(width, height);
        while (longest / (sample * 2L) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    @Nullable
    private static Bitmap fit(@Nullable Bitmap bitmap, long maxSide) {
        if (bitmap == null || maxSide <= 0) {
            return bitmap;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longest;
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    // ---- creating ----

    /** A new empty bitmap; null for an empty size or when memory runs out. */
    @Nullable
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "create out of memory: " + width + "x" + height, e);
            return null;
        }
    }

    @Nullable
    public static Bitmap create(int width, int height, Bitmap.Config config) {
        return createBitmap(width, height, config);
    }

    /** A region of a bitmap, transformed by the matrix (none when null). */
    @Nullable
    public static Bitmap createBitmap(@Nullable Bitmap source, int x, int y, int width, int height,
                                      @Nullable Matrix matrix, boolean filter) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "transform out of memory", e);
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "region outside the bitmap", e);
            return null;
        }
    }

    @Nullable
    public static Bitmap createTransformedBitmap(@Nullable Bitmap source, int x, int y, int width, int height,
                                                 @Nullable Matrix matrix, boolean filter) {
        return createBitmap(source, x, y, width, height, matrix, filter);
    }

    @Nullable
    public static Bitmap createBitmapWithMatrix(@Nullable Bitmap source, int x, int y, int width, int height,
                                                @Nullable Matrix matrix, boolean filter) {
        return createBitmap(source, x, y, width, height, matrix, filter);
    }

    /**
     * The bitmap scaled to width x height and then turned by rotation degrees, so that it matches
     * points computed for that size and rotation.
     */
    @Nullable
    public static Bitmap createCorrectedBitmap(@Nullable Bitmap source, int width, int height, int rotation, boolean filter) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (width > 0 && height > 0) {
            matrix.postScale((float) width / source.getWidth(), (float) height / source.getHeight());
        }
        int turn = ((rotation % 360) + 360) % 360;
        if (turn != 0) {
            matrix.postRotate(turn);
        }
        return createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, filter);
    }

    /** The bitmap scaled to width x height; the bitmap itself when it already has that size. */
    @Nullable
    public static Bitmap scaleBitmap(@Nullable Bitmap source, int width, int height, boolean filter) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return source;
        }
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        try {
            return Bitmap.createScaledBitmap(source, width, height, filter);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "scale out of memory", e);
            return null;
        }
    }

    // ---- cropping ----

    /** The region of the bitmap, clamped to its bounds. */
    @Nullable
    public static Bitmap crop(@Nullable Bitmap source, int x, int y, int width, int height) {
        return crop(source, x, y, width, height, null, false);
    }

    @Nullable
    public static Bitmap crop(@Nullable Bitmap source, int x, int y, int width, int height,
                              @Nullable Matrix matrix, boolean filter) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int left = Math.max(0, Math.min(x, source.getWidth()));
        int top = Math.max(0, Math.min(y, source.getHeight()));
        int w = Math.min(width, source.getWidth() - left);
        int h = Math.min(height, source.getHeight() - top);
        return createBitmap(source, left, top, w, h, matrix, filter);
    }

    @Nullable
    public static Bitmap cropBitmap(@Nullable Bitmap source, int x, int y, int width, int height) {
        return crop(source, x, y, width, height, null, false);
    }
}
