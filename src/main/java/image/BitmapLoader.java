package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes icon images for the home page tiles and the beauty panel: a local image file (a plain
 * path or a file:// uri, as the CMS stores its downloaded images) or an app asset, sampled down so
 * that its shorter side stays at or above the size the view needs.
 */
public final class BitmapLoader {
    private static final String FILE_SCHEME = "file://";

    private BitmapLoader() {
    }

    /**
     * Decodes the image file at path for a view of the given size in pixels.
     *
     * @param options decode options to start from, or null
     * @param mutable whether the result must be mutable
     * @return the bitmap, or null when there is no readable image at path
     */
    @Nullable
    public static Bitmap loadBitmap(@Nullable String path, int size, @Nullable BitmapFactory.Options options, boolean mutable) {
        String file = toFilePath(path);
        if (file == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        decode.inMutable = mutable;
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
        return BitmapFactory.decodeFile(file, decode);
    }

    /** The same as {@link #loadBitmap(String, int, BitmapFactory.Options, boolean)}. */
    @Nullable
    public static Bitmap loadBitmapWithOptions(@Nullable String path, int size, @Nullable BitmapFactory.Options options, boolean mutable) {
        return loadBitmap(path, size, options, mutable);
    }

    /** Decodes the app asset at assetPath for a view of the given size in pixels; null when missing. */
    @Nullable
    public static Bitmap loadBitmap(@Nullable Context context, @Nullable String assetPath, int size) {
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, size);
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    private static String toFilePath(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
    }

    /** The largest power of two that keeps the shorter side at least size; 1 for no size. */
    private static int sampleSize(int width, int height, int size) {
        int sample = 1;
        if (size <= 0) {
            return sample;
        }
        int shorter = Math.min(width, height);
        while (shorter / (sample * 2) >= size) {
            sample *= 2;
        }
        return sample;
    }
}
