package exif;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public final class ExifHelper {
    /**
     * Any IOException from reading the file reaches the caller; nothing is handled or cached here.
     */
    public static ExifInterface create(File file) throws IOException {
        return new ExifInterface(file);
    }

    /**
     * Records the picture's rotation in degrees (0, 90, 180, 270; other values are taken modulo
     * 360) as the EXIF orientation of the file. A file that cannot be read or written keeps its
     * tags as they were.
     */
    public static void writeOrientation(File file, int degrees) {
        int orientation;
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = create(file);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException ignored) {
        }
    }
}
