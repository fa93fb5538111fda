package com.alrivik.feature.deeplink.handler;

/**
 * Reads the target format a file convert link names ("img", "pdf", "word", "excel", "ppt", the
 * names FileConvertUtils.formatName gives) as the convert type code: 1 image, 2 PDF, 3 Word,
 * 4 Excel, 5 PPT. An unknown or missing name gives -1.
 */
public final class ConvertTypeParser {

    private ConvertTypeParser() {
    }

    public static int parse(String format) {
        if (format == null) {
            return -1;
        }
        switch (format.toLowerCase()) {
            case "img":
            case "image":
                return 1;
            case "pdf":
                return 2;
            case "word":
                return 3;
            case "excel":
                return 4;
            case "ppt":
                return 5;
            default:
                return -1;
        }
    }
}
