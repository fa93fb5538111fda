package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Decodes image files for the page tasks, sampled down to a pixel limit, optionally cut to a
 * region and turned.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * @param maxPixels largest number of pixels of the result; 0 or less keeps the full size
     * @param options   decode options to start from, or null
     * @param rotation  clockwise degrees to turn the result by
     * @param mutable   whether the result must be mutable
     * @param region    part of the image to keep, in its pixels, or null for all of it
     * @return the bitmap, or null when the file cannot be decoded
     */
    @Nullable
    public static Bitmap load(@Nullable String path, long maxPixels, @Nullable BitmapFactory.Options options,
                              int rotation, boolean mutable, @Nullable Rect region) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        decode.inMutable = mutable;
        int sample = 1;
        if (maxPixels > 0) {
            long pixels = (long) bounds.outWidth * bounds.outHeight;
            while (pixels / ((long) sample * sample) > maxPixels * 4L) {
                sample *= 2;
            }
        }
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        if (region != null) {
            Rect scaled = new Rect(region.left / sample, region.top / sample, region.right / sample, region.bottom / sample);
            if (scaled.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !scaled.isEmpty()) {
                Bitmap cut = Bitmap.createBitmap(bitmap, scaled.left, scaled.top, scaled.width(), scaled.height());
                if (cut != bitmap) {
                    bitmap.recycle();
                    bitmap = cut;
                }
            }
        }
        Bitmap limited = ImageInputs.limit(bitmap, maxPixels);
        if (limited != bitmap) {
            bitmap.recycle();
            bitmap = limited;
        }
        Bitmap turned = ImageInputs.rotate(bitmap, rotation);
        if (turned != bitmap) {
            bitmap.recycle();
            bitmap = turned;
        }
        if (mutable && !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        return bitmap;
    }
}
