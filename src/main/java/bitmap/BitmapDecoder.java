package bitmap;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import webcache.BitmapCompressor;

/**
 * Picture files to bitmaps and bitmaps to JPEG bytes, as {@link BitmapCompressor} does them.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /** The picture at {@code path} at full size, upright by its EXIF orientation when asked; null when it cannot be decoded. */
    @Nullable
    public static Bitmap decode(String path, boolean upright) {
        return BitmapCompressor.decode(path, 0L, upright, null, null);
    }

    /** The picture at {@code path}, its longer side at most {@code maxSide} (0: full size). */
    @Nullable
    public static Bitmap decode(String path, long maxSide, boolean upright, Object options, Object reserved) {
        return BitmapCompressor.decode(path, maxSide, upright, options, reserved);
    }

    /** The bitmap as JPEG bytes at {@code quality} (0..1), recycling it after when asked. */
    public static byte[] compress(Bitmap bitmap, float quality, boolean recycle) {
        return BitmapCompressor.compress(bitmap, quality, recycle);
    }
}
