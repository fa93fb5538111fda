package com.alrivik.feature.clouddrive;

/** File and folder names made safe for the local file system; the rule of {@link CloudDriveNames}. */
public final class CloudFileNames {

    private CloudFileNames() {
    }

    public static String sanitizeFileName(String name) {
        return CloudDriveNames.sanitizeFileName(name);
    }

    public static String sanitizeFolderName(String name) {
        return CloudDriveNames.sanitizeFileName(name);
    }
}
