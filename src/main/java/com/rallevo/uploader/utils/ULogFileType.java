package com.rallevo.uploader.utils;

/** The kind of a file sent by the uploader; the wire name goes into the upload's "wk_type". */
public enum ULogFileType {
    /** A merged ulog file of one process and day. */
    STANDARD_ITRACE_LOG("itrace_log"),
    /** A file found by a business file finder, sent as is. */
    CUSTOM_FILE("custom_file"),
    /** A zip archive, such as a btrace dump. */
    ZIP_ARCHIVE("zip");

    private final String wireName;

    ULogFileType(String wireName) {
        this.wireName = wireName;
    }

    public String getWireName() {
        return wireName;
    }
}
