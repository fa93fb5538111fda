package com.alrivik.feature.study.main.certificate.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the exported images of a certificate photo by image type, in the order their file names
 * are listed (origin, format, print, the coloured formats, pose); other types come last.
 */
final class BackClickListener implements Comparator<ExportParam> {

    private static final List<String> TYPE_ORDER = Arrays.asList(
            "origin", "format", "print", "format_blue", "format_white", "format_grey", "format_red", "pose");

    @Override
    public int compare(ExportParam a, ExportParam b) {
        return Integer.compare(rank(a), rank(b));
    }

    private static int rank(ExportParam param) {
        int index = param != null ? TYPE_ORDER.indexOf(param.getImgType()) : -1;
        return index >= 0 ? index : TYPE_ORDER.size();
    }
}
