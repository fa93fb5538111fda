package com.rallevo.uploader.utils;

/**
 * Process-wide switches of the uploader. sMode is how uploads are sent: {@link #MODE_NORMAL}
 * uploads to the server, {@link #MODE_LOCAL} keeps the merged files on disk only (for debugging
 * builds), and {@link #MODE_DISABLED} skips uploads.
 */
public final class UploaderUtils {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_LOCAL = 1;
    public static final int MODE_DISABLED = 2;

    public static volatile int sMode = MODE_NORMAL;

    private UploaderUtils() {
    }

    public static boolean isUploadEnabled() {
        return sMode == MODE_NORMAL;
    }
}
