package com.alrivik.feature.study.scancontainer;

/**
 * The entry names the word result page and the export flow are opened with (the sub biz type
 * of the result URL, the "entry" of the export's ext data). The tree names none of their values,
 * so each stays empty until set here; callers fall back on their own defaults for an empty one.
 */
public enum InnerWordEntry {
    ENTRY_EXPORT(""),
    ENTRY_EXPORT_FROM_WORD(""),
    ENTRY_EXPORT_FROM_EXCEL(""),
    ENTRY_EXPORT_FROM_TRANSLATE(""),
    ENTRY_EXCEL_TAB(""),
    ENTRY_PICTURE_WORD(""),
    ENTRY_FROM_TRANSLATE(""),
    ENTRY_PDF_TAB(""),
    ENTRY_ASSET("");

    private final String value;

    InnerWordEntry(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
