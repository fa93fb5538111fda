package com.alrivik.brivanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Decodes, rotates, scales and saves the bitmaps of the camera and study tools.
 *
 * <p>A source is a file path or the id/key of a cached item (see {@link CacheEntry2#resolve}). A
 * size limit is the longest side the result may have: the image is subsampled while decoding and
 * then scaled down to fit; a limit of zero or less keeps the full size. Decoding failures give
 * null.</p>
 */
public final class BitmapLoader {

    private static final int JPEG_QUALITY = 95;

    private BitmapLoader() {
    }

    /** How an image was, or should be, loaded: the size limit and the rotation in degrees. */
    public static final class Options {
        public long maxSize;
        public int rotation;

        public Options() {
        }

        public Options(long maxSize, int rotation) {
            this.maxSize = maxSize;
            this.rotation = rotation;
        }
    }

    /** A bitmap ready to be handed on as an image file. */
    public static final class EncodedImage {
        private final Bitmap bitmap;
        private final float scale;

        EncodedImage(Bitmap bitmap, float scale) {
            this.bitmap = bitmap;
            this.scale = scale;
        }

        /** Writes the (scaled) bitmap as a JPEG cache file and returns its path, or null. */
        public String encode() {
            Bitmap scaled = scale(bitmap, scale);
            return scaled == null ? null : writeJpeg(scaled, newCachePath(), 1.0f);
        }
    }

    // ---- sizes ----

    private static int sampleSize(int width, int height, long maxSize) {
        int sample = 1;
        if (maxSize <= 0) {
            return sample;
        }
        long longest = Math.max(width, height);
        while (longest / (sample * 2L) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, long maxSize) {
        if (bitmap == null || maxSize <= 0) {
            return bitmap;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSize) {
            return bitmap;
        }
        return scale(bitmap, (float) maxSize / longest);
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        if (bitmap == null || scale <= 0 || scale == 1.0f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees, boolean flip) {
        int turn = ((degrees % 360) + 360) % 360;
        if (bitmap == null || (turn % 90 != 0) || (turn == 0 && !flip)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        if (flip) {
            matrix.postScale(-1, 1);
        }
        if (turn != 0) {
            matrix.postRotate(turn);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static String resolve(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        String file = CacheEntry2.resolve(path);
        if (file == null) {
            file = CacheEntry2.resolve(CacheEntry2.fromUrl(source));
        }
        return file;
    }

    // ---- decoding files ----

    /** Decodes the image at the source, no longer than maxSize on its longest side. */
    public static Bitmap loadBitmap(String source, long maxSize) {
        String file = resolve(source);
        if (file == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        try {
            return fit(BitmapFactory.decodeFile(file, opts), maxSize);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String source, int maxSize) {
        return loadBitmap(source, (long) maxSize);
    }

    /** Decodes and turns the image by rotation degrees. */
    public static Bitmap loadBitmap(String source, int maxSize, int rotation) {
        return rotate(loadBitmap(source, (long) maxSize), rotation, false);
    }

    public static Bitmap load(String source, long maxSize) {
        return loadBitmap(source, maxSize);
    }

    public static Bitmap decode(String source, long maxSize) {
        return loadBitmap(source, maxSize);
    }

    public static Bitmap decodeFile(String source, long maxSize) {
        return loadBitmap(source, maxSize);
    }

    public static Bitmap loadWithTimeout(String source, long maxSize) {
        return loadBitmap(source, maxSize);
    }

    public static Bitmap decodeBitmap(String source, int maxSize) {
        return loadBitmap(source, (long) maxSize);
    }

    public static Bitmap decodeBitmap(String source, int maxSize, int rotation) {
        return loadBitmap(source, maxSize, rotation);
    }

    /** The bitmap of a cached item: its own bitmap when it holds one, else its file. */
    public static Bitmap decode(CacheEntry2 entry, long maxSize) {
        if (entry == null) {
            return null;
        }
        Bitmap own = entry.getBitmap();
        if (own != null && !own.isRecycled()) {
            return fit(own, maxSize);
        }
        String file = entry.getPath();
        if (TextUtils.isEmpty(file)) {
            file = CacheEntry2.getFilePath(entry.getId());
        }
        return loadBitmap(file, maxSize);
    }

    /** A small square-bounded preview of the image. */
    public static Bitmap loadThumbnail(String source, int size) {
        return loadBitmap(source, (long) size);
    }

    // ---- decoding bytes ----

    public static Bitmap decodeBitmap(byte[] data, int maxSize, int rotation) {
        return decode(data, maxSize, rotation);
    }

    /** Decodes encoded image bytes, fits them to maxSize and turns them by rotation degrees. */
    public static Bitmap decode(byte[] data, long maxSize, int rotation) {
        return rotate(decodeBytes(data, maxSize), rotation, false);
    }

    /** As {@link #decode(byte[], long, int)}, mirrored left to right first (front camera). */
    public static Bitmap decodeFlipped(byte[] data, long maxSize, int rotation) {
        return rotate(decodeBytes(data, maxSize), rotation, true);
    }

    public static Bitmap decodeBitmap(byte[] data, long maxSize, Context context) {
        return decodeBytes(data, maxSize);
    }

    /** Decodes the bytes and applies the orientation their EXIF data names. */
    public static Bitmap decodeBitmapWithExif(byte[] data, long maxSize, Context context) {
        Bitmap bitmap = decodeBytes(data, maxSize);
        if (bitmap == null || data == null) {
            return bitmap;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            boolean flip = orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                    || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
            int degrees = exifDegrees(orientation);
            return rotate(bitmap, flip ? -degrees : degrees, flip);
        } catch (IOException e) {
            return bitmap;
        }
    }

    /**
     * Decodes a camera frame. Encoded frames (JPEG and the like) are decoded as they are; a frame
     * whose bytes do not decode gives null. The result is mirrored left to right when mirror is
     * true, then turned by rotation degrees.
     */
    public static Bitmap decodeBytes(Object format, byte[] data, long maxSize, int rotation, boolean mirror) {
        return rotate(decodeBytes(data, maxSize), rotation, mirror);
    }

    public static Bitmap decodeBytes(Object format, byte[] data, int maxSize, int rotation, boolean mirror) {
        return decodeBytes(format, data, (long) maxSize, rotation, mirror);
    }

    private static Bitmap decodeBytes(byte[] data, long maxSize) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        try {
            return fit(BitmapFactory.decodeByteArray(data, 0, data.length, opts), maxSize);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    // ---- image facts ----

    /** Width and height of the image at the source, or {0, 0} when it cannot be read. */
    public static int[] getImageSize(String source) {
        String file = resolve(source);
        if (file == null) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        return new int[]{Math.max(0, bounds.outWidth), Math.max(0, bounds.outHeight)};
    }

    private static int exifDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /** The EXIF orientation tag of the file (ExifInterface values), ORIENTATION_NORMAL when absent. */
    public static int readOrientation(String source) {
        String file = resolve(source);
        if (file == null) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            return new ExifInterface(file).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** How many degrees the file's EXIF data says the image is turned. */
    public static int readRotation(String source) {
        return exifDegrees(readOrientation(source));
    }

    /** -1 when the source is no readable image; otherwise its EXIF rotation in degrees. */
    public static int checkImage(String source) {
        int[] size = getImageSize(source);
        if (size[0] <= 0 || size[1] <= 0) {
            return -1;
        }
        return readRotation(source);
    }

    // ---- conversions ----

    /** The bitmap in ARGB_8888; the same bitmap when it already is. */
    public static Bitmap toArgb8888(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** A cached image item for the bitmap; the item keeps the bitmap in memory too. */
    public static CacheEntry2.ImageCacheEntry createEntry(Bitmap bitmap) {
        return CacheEntry2.create(bitmap, true);
    }

    /** A cached image item for the bitmap scaled by scale (1 keeps the size). */
    public static CacheEntry2.ImageCacheEntry createScaledEntry(Bitmap bitmap, float scale) {
        return CacheEntry2.create(scale(bitmap, scale), false);
    }

    public static CacheEntry2.ImageCacheEntry toImageEntry(Bitmap bitmap, float scale) {
        return createScaledEntry(bitmap, scale);
    }

    /** Saves the bitmap scaled by scale into the image cache. */
    public static CacheEntry2.ImageCacheEntry saveBitmap(Bitmap bitmap, float scale) {
        return createScaledEntry(bitmap, scale);
    }

    public static EncodedImage process(Bitmap bitmap, float scale) {
        return new EncodedImage(bitmap, scale);
    }

    // ---- files ----

    private static String newCachePath() {
        File dir = CacheManager.getInstance().getCacheDir();
        return new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg").getAbsolutePath();
    }

    private static String writeJpeg(Bitmap bitmap, String path, float quality) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        int q = Math.round(Math.max(0f, Math.min(1f, quality)) * 100);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, q, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bitmap as JPEG at quality (0 to 1) to path; the path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String path, float quality) {
        return writeJpeg(bitmap, path, quality);
    }

    public static String saveBitmap(Bitmap bitmap, String path) {
        return writeJpeg(bitmap, path, JPEG_QUALITY / 100f);
    }

    /**
     * Re-encodes the image at src as a JPEG of quality ratio (0 to 1) at dst and returns the new
     * file; when src cannot be decoded the file at dst is returned as it is.
     */
    public static File compress(String src, String dst, float ratio) {
        File out = new File(dst);
        Bitmap bitmap = loadBitmap(src, 0L);
        if (bitmap != null) {
            writeJpeg(rotate(bitmap, readRotation(src), false), dst, ratio);
        }
        return out;
    }
}
