package com.alrivik.config;

import java.io.File;

/**
 * Paths in the app's own folder on the shared storage card. Unlike {@link FreePathConfig} these
 * lie outside the app-specific directories, so they need the storage permission.
 */
public class AuthorizePathConfig {

    /**
     * The app's folder on the default storage card, for example
     * "/storage/emulated/0/QuarkCloudDrive". Created when missing.
     */
    public static File getAppDirFile() {
        File appDir = new File(PathConfig.getDefaultSdcard(), PathConfig.SDCARD_APP_DOWNLOAD_DIR_NAME);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /** Path of the sub folder {@code dirName} of the app's folder, created when missing. */
    public static String getAppSubDirPath(String dirName) {
        File subDir = new File(getAppDirFile(), dirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getAbsolutePath();
    }
}
