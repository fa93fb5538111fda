package com.alrivik.feature.study.shareexport;

/**
 * Whether exports use the document layout style; the same switch as
 * {@link DocExportSwitch#isDocStyleEnabled()}.
 */
public final class ExportStyleHelper {

    private ExportStyleHelper() {
    }

    public static boolean isDocStyleEnabled() {
        return DocExportSwitch.isDocStyleEnabled();
    }
}
