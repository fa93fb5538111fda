package com.alrivik.livephotokit.exif;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * The EXIF tags of a photo file, read when it is opened and written back by
 * {@link #saveAttributes()}; the converters read the maker and orientation and set the dates.
 */
public class ExifInterfaceExtended extends ExifInterface {

    public ExifInterfaceExtended(String path) throws IOException {
        super(path);
    }
}
