package com.alrivik.feature.study.shareexport;

/**
 * Whether exports use the document layout style (ExportStyleType.NORMAL_DOC) instead of the plain
 * one: the layout export switch of {@link ShareExportConstants}.
 */
public final class DocExportSwitch {

    private DocExportSwitch() {
    }

    public static boolean isDocStyleEnabled() {
        return ShareExportConstants.isExportStyleEnabled();
    }
}
