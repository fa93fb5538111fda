package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

/** Small checks of the export windows. */
public final class ExportUtils {

    private ExportUtils() {
    }

    /** Whether the value holds any text. */
    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
