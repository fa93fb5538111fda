package com.alrivik.feature.clouddrive;

/** A file name made safe for the local file system; the rule of {@link CloudDriveNames}. */
public final class FileNameHelper {

    private FileNameHelper() {
    }

    public static String normalizeFileName(String name) {
        return CloudDriveNames.sanitizeFileName(name);
    }
}
