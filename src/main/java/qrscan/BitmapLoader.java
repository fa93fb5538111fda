package qrscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Decodes a picture picked for QR detection from its file: scaled down by powers of two until
 * its longer side is at most {@link #MAX_SIDE} pixels, so a large photo does not run out of
 * memory; mutable when asked.
 */
public final class BitmapLoader {

    private static final int MAX_SIDE = 2048;

    private BitmapLoader() {
    }

    /** The picture at path, or null when the path is empty or the file cannot be decoded. */
    @Nullable
    public static Bitmap load(@Nullable String path, boolean mutable) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inMutable = mutable;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }
}
