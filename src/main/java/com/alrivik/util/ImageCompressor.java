package com.alrivik.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Shrinks and re-encodes images: the short side is scaled down to a limit, then the picture is
 * written as JPEG, PNG or WEBP at the given quality into the app's cache.
 */
public final class ImageCompressor {

    public static final ImageCompressor INSTANCE = new ImageCompressor();

    private ImageCompressor() {
    }

    /**
     * @param quality        0..1
     * @param maxShortLength the short side is scaled down to this many pixels (0 keeps the size)
     * @param format         "jpg"/"jpeg", "png" or "webp"
     * @param keepIfSmaller  when true a picture already within the limit is only re-encoded
     * @return the new file, or the original file when the image cannot be read
     */
    public File compress(String path, float quality, int maxShortLength, String format, boolean keepIfSmaller) {
        File source = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return source;
        }
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sample = 1;
        while (maxShortLength > 0 && shortSide / (sample * 2) >= maxShortLength) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return source;
        }
        int curShort = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (maxShortLength > 0 && curShort > maxShortLength) {
            float scale = (float) maxShortLength / curShort;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String ext = format == null ? "jpg" : format.toLowerCase(Locale.ROOT);
        Bitmap.CompressFormat cf = "png".equals(ext) ? Bitmap.CompressFormat.PNG
                : "webp".equals(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        File dir = new File(AppContextProvider.getContext().getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return source;
        }
        File out = new File(dir, "img_" + System.nanoTime() + "." + ext);
        int q = Math.max(0, Math.min(100, Math.round(quality * 100)));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(cf, q, os);
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
