package com.alrivik.feature.study.edit;

import android.text.TextUtils;

/**
 * Paths of the edit pages' images: they reach the pages as plain paths or as file uris.
 */
public final class EditPathUtil {

    private static final String FILE_SCHEME = "file://";

    private EditPathUtil() {
    }

    /**
     * The plain file path: a "file://" prefix is dropped, anything else is kept as it is.
     * For example "file:///sdcard/a.jpg" gives "/sdcard/a.jpg".
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith(FILE_SCHEME)) {
            return path.substring(FILE_SCHEME.length());
        }
        return path;
    }
}
