package com.uc.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Creates and decodes bitmaps without letting an out-of-memory error escape (null instead). */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Decodes the file at path, or else the resource resId. When reqWidth and reqHeight are both
     * above 0 the image is sampled down to about that size (by a power of two, never below it),
     * and scaled to exactly that size when exact is set. mutable asks for a bitmap that can be
     * drawn on. Null when there is nothing to decode or memory runs out.
     */
    public static Bitmap decodeBitmap(Resources res, int resId, String path, BitmapFactory.Options options,
                                      float reqWidth, float reqHeight, boolean exact, boolean mutable) {
        if ((path == null || path.isEmpty()) && (resId == 0 || res == null)) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        try {
            if (reqWidth > 0 && reqHeight > 0) {
                opts.inJustDecodeBounds = true;
                decode(res, resId, path, opts);
                opts.inJustDecodeBounds = false;
                int sample = 1;
                while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
                    sample *= 2;
                }
                opts.inSampleSize = sample;
            }
            opts.inMutable = mutable;
            Bitmap bitmap = decode(res, resId, path, opts);
            if (bitmap != null && exact && reqWidth > 0 && reqHeight > 0
                    && (bitmap.getWidth() != (int) reqWidth || bitmap.getHeight() != (int) reqHeight)) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) reqWidth, (int) reqHeight, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decode(Resources res, int resId, String path, BitmapFactory.Options opts) {
        if (path != null && !path.isEmpty()) {
            return BitmapFactory.decodeFile(path, opts);
        }
        return BitmapFactory.decodeResource(res, resId, opts);
    }
}
