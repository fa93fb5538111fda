package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Rotation helpers for images: EXIF orientation and rotation, rotating bitmaps and unit rects. */
public final class BitmapEffects {

    private BitmapEffects() {
    }

    /** The EXIF orientation value of a JPEG (ExifInterface.ORIENTATION_*); NORMAL when unreadable. */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** The clockwise rotation in degrees (0, 90, 180, 270) the image file's EXIF asks for; 0 when unreadable. */
    public static int getRotation(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * {@code bitmap} turned clockwise by {@code degrees}; the same bitmap for a null bitmap or a
     * whole turn. The source is not recycled.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Same as {@link #rotate(Bitmap, int)}. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return rotate(bitmap, degrees);
    }

    /**
     * A rect in unit coordinates (fractions of the image, 0 to 1) turned clockwise by
     * {@code degrees} about the image centre, so it stays in unit coordinates.
     */
    public static RectF rotateRect(RectF rect, int degrees) {
        if (rect == null) {
            return null;
        }
        RectF result = new RectF(rect);
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees, 0.5f, 0.5f);
            matrix.mapRect(result);
        }
        return result;
    }
}
