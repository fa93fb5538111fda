package webcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * JPEG encoding and bounded decoding of pictures: {@link #compress(Bitmap, float, boolean)}
 * encodes a bitmap at a quality from 0 to 1; the path forms decode a picture file scaled down so
 * that its longer side stays within a bound (0 for none), turned upright by its EXIF orientation
 * when asked.
 */
public final class BitmapCompressor {

    private BitmapCompressor() {
    }

    /**
     * The bitmap as JPEG bytes at the quality (0 to 1); null for a null or recycled bitmap. With
     * recycle the bitmap is recycled afterwards.
     */
    @Nullable
    public static byte[] compress(Bitmap bitmap, float quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int q = Math.round(Math.max(0f, Math.min(1f, quality)) * 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** The picture file decoded (see {@link #decode}). */
    @Nullable
    public static Bitmap compress(String path, long maxSide, boolean upright, Object options, Object reserved) {
        return decode(path, maxSide, upright, options, reserved);
    }

    @Nullable
    public static Bitmap load(String path, long maxSide, boolean upright, Object options, Object reserved) {
        return decode(path, maxSide, upright, options, reserved);
    }

    /**
     * The picture file decoded, scaled down by powers of two until its longer side is at most
     * maxSide (0: full size), turned upright by its EXIF orientation when upright is set; null
     * when the file cannot be decoded. The last two values are not used.
     */
    @Nullable
    public static Bitmap decode(String path, long maxSide, boolean upright, Object options, Object reserved) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (maxSide > 0) {
            long longer = Math.max(bounds.outWidth, bounds.outHeight);
            while (longer / sample > maxSide) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        if (bitmap == null || !upright) {
            return bitmap;
        }
        int degrees = exifDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
