package com.alrivik.feature.study.main.detector.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * Joins pictures into one long picture: each picture is scaled to a common size across the
 * joining direction (its width when joined top to bottom, its height when joined side by side)
 * and they are drawn one after another on white. Pictures smaller than a minimum side are left
 * out, at most a given number are joined, and the result is saved as a JPEG in the cache folder.
 */
public final class LongImageMerger {

    public static final LongImageMerger INSTANCE = new LongImageMerger();
    public static final LongImageMerger instance = INSTANCE;

    private static final String DIR = "long_image";
    private static final int JPEG_QUALITY = 90;
    /** The longest side a long picture may have, to keep it within memory. */
    private static final int MAX_LENGTH = 30000;

    private LongImageMerger() {
    }

    /**
     * Joins the pictures at the paths and returns the saved picture's path, or null when nothing
     * could be joined.
     *
     * @param horizontal side by side instead of top to bottom
     * @param minSide    pictures whose shorter side is below this are left out
     * @param size       the common width (top to bottom) or height (side by side)
     * @param maxCount   at most this many pictures are joined
     * @param fileName   the name of the saved picture, without extension
     */
    public String merge(List<String> paths, boolean horizontal, int minSide, int size, int maxCount, String fileName) {
        if (paths == null || paths.isEmpty() || size <= 0) {
            return null;
        }
        List<Bitmap> parts = new ArrayList<>();
        int length = 0;
        try {
            for (String path : paths) {
                if (parts.size() >= maxCount) {
                    break;
                }
                Bitmap part = decodeScaled(path, horizontal, minSide, size);
                if (part == null) {
                    continue;
                }
                int partLength = horizontal ? part.getWidth() : part.getHeight();
                if (length + partLength > MAX_LENGTH) {
                    part.recycle();
                    break;
                }
                parts.add(part);
                length += partLength;
            }
            if (parts.isEmpty()) {
                return null;
            }
            Bitmap result = horizontal
                    ? Bitmap.createBitmap(length, size, Bitmap.Config.RGB_565)
                    : Bitmap.createBitmap(size, length, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            canvas.drawColor(Color.WHITE);
            int offset = 0;
            for (Bitmap part : parts) {
                if (horizontal) {
                    canvas.drawBitmap(part, offset, 0, null);
                    offset += part.getWidth();
                } else {
                    canvas.drawBitmap(part, 0, offset, null);
                    offset += part.getHeight();
                }
            }
            String out = save(result, fileName);
            result.recycle();
            return out;
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        } finally {
            for (Bitmap part : parts) {
                part.recycle();
            }
        }
    }

    private static Bitmap decodeScaled(String path, boolean horizontal, int minSide, int size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || Math.min(bounds.outWidth, bounds.outHeight) < minSide) {
            return null;
        }
        int across = horizontal ? bounds.outHeight : bounds.outWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (across / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int targetW = horizontal ? Math.max(1, Math.round(w * (float) size / h)) : size;
        int targetH = horizontal ? size : Math.max(1, Math.round(h * (float) size / w));
        if (targetW == w && targetH == h) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.RGB_565);
        new Canvas(scaled).drawBitmap(decoded, new Rect(0, 0, w, h), new Rect(0, 0, targetW, targetH), null);
        decoded.recycle();
        return scaled;
    }

    private static String save(Bitmap bitmap, String fileName) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = TextUtils.isEmpty(fileName) ? "long_" + System.currentTimeMillis() : fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
