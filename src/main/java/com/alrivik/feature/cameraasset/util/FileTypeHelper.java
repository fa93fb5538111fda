package com.alrivik.feature.cameraasset.util;

import java.util.Locale;

/**
 * The kind of an asset document's file: "word", "excel", "ppt" or "pdf", from its file type, which
 * is an extension ("docx", "xlsx" ...) or a MIME type.
 */
public final class FileTypeHelper {

    public static final String WORD = "word";
    public static final String EXCEL = "excel";
    public static final String PPT = "ppt";
    public static final String PDF = "pdf";

    private FileTypeHelper() {
    }

    /** The kind of the file type; "" when it is none of the office kinds. */
    public static String getTypeName(String fileType) {
        if (fileType == null) {
            return "";
        }
        String type = fileType.trim().toLowerCase(Locale.ROOT);
        if (type.startsWith(".")) {
            type = type.substring(1);
        }
        switch (type) {
            case "doc":
            case "docx":
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return WORD;
            case "xls":
            case "xlsx":
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return EXCEL;
            case "ppt":
            case "pptx":
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return PPT;
            case "pdf":
            case "application/pdf":
                return PDF;
            default:
                return "";
        }
    }
}
