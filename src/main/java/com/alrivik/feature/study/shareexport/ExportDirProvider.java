package com.alrivik.feature.study.shareexport;

import com.alrivik.config.PathConfig;

/**
 * Where exported files go when the caller names no folder: the app's folder under the public
 * Download directory, the same root that downloaded files use.
 */
public final class ExportDirProvider {

    private ExportDirProvider() {
    }

    /** The default export folder, created when missing. */
    public static String getDefaultDir() {
        return PathConfig.getDownloadRootPath();
    }
}
