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
}
