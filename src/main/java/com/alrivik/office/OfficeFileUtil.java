package com.alrivik.office;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Which files the office module opens: word processing, spreadsheet and presentation files. */
public final class OfficeFileUtil {

    private static final Set<String> OFFICE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "dot", "dotx", "docm", "rtf", "wps", "wpt",
            "xls", "xlsx", "xlt", "xltx", "xlsm", "csv", "et", "ett",
            "ppt", "pptx", "pot", "potx", "pps", "ppsx", "pptm", "dps", "dpt"));

    private OfficeFileUtil() {
    }

    /** Whether the file name or path ends in an office document extension. */
    public static boolean isOfficeFile(String path) {
        if (path == null) {
            return false;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return false;
        }
        return OFFICE_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
