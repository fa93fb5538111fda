package com.alrivik.feature.downloadpage.normaldownload;

/**
 * Constants shared by the download page and the file-conversion entries.
 */
public final class Constant {

    private Constant() {
    }

    /**
     * The target format of a file conversion. Callers put the value as "targetType" into the
     * convert page's parameters, which Gson writes by its name.
     */
    public enum ConvertType {
        PDF,
        DOC,
        PPT,
        XLS,
        TXT,
        PAGE_IMG,
        LONG_IMG
    }
}
