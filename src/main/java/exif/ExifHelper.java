package exif;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public final class ExifHelper {
    /** The shared helper for callers that use it as an instance. */
    public static final ExifHelper INSTANCE = new ExifHelper();

    /**
     * The tags copyExif carries over: what describes the shot (time, camera, exposure, place and
     * orientation). The pixel size tags are left out, since the copy target is usually a resized
     * picture.
     */
    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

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

    /** The EXIF of the file at path, or null when the path is empty or the file cannot be read. */
    public ExifInterface readExif(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** Same as {@link #readExif(String)}, through the support library's reader. */
    public androidx.exifinterface.media.ExifInterface readExifCompat(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return new androidx.exifinterface.media.ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the shot tags that from holds into to and saves to's file. Nothing happens when either
     * is null; a file that cannot be written keeps its tags as they were.
     */
    public void copyExif(ExifInterface from, ExifInterface to) {
        if (from == null || to == null) {
            return;
        }
        boolean changed = false;
        for (String tag : COPIED_TAGS) {
            String value = from.getAttribute(tag);
            if (value != null) {
                to.setAttribute(tag, value);
                changed = true;
            }
        }
        if (!changed) {
            return;
        }
        try {
            to.saveAttributes();
        } catch (IOException ignored) {
        }
    }

    /** Whether the EXIF holds a GPS latitude and longitude. */
    public boolean hasLocation(androidx.exifinterface.media.ExifInterface exif) {
        return exif != null && exif.getLatLong() != null;
    }

    /**
     * Records latitude and longitude (in degrees) as the GPS position of the EXIF's file and saves
     * it. Any IOException from the save reaches the caller.
     */
    public void writeLocation(androidx.exifinterface.media.ExifInterface exif, double latitude, double longitude)
            throws IOException {
        exif.setLatLong(latitude, longitude);
        exif.saveAttributes();
    }
}
