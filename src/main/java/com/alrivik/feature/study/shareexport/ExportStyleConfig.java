package com.alrivik.feature.study.shareexport;

/**
 * Whether exports use the document layout style; the same switch as
 * {@link DocExportSwitch#isDocStyleEnabled()}.
 */
public final class ExportStyleConfig {

    private ExportStyleConfig() {
    }

    public static boolean useDocStyle() {
        return DocExportSwitch.isDocStyleEnabled();
    }
}
