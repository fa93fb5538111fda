package com.alrivik.feature.cameraasset.util;

import android.text.TextUtils;

import java.util.Locale;

/** The label an asset document's type is shown under ("Word", "Excel", "PPT", "PDF"). */
public final class AssetDocTypeUtil {

    private AssetDocTypeUtil() {
    }

    /**
     * The label of a document's file type (an extension or a MIME type); for another type its
     * extension in capitals, or "" when there is none.
     */
    public static String getTypeLabel(String fileType) {
        String kind = FileTypeHelper.getTypeName(fileType);
        switch (kind) {
            case FileTypeHelper.WORD:
                return "Word";
            case FileTypeHelper.EXCEL:
                return "Excel";
            case FileTypeHelper.PPT:
                return "PPT";
            case FileTypeHelper.PDF:
                return "PDF";
            default:
                if (TextUtils.isEmpty(fileType) || fileType.contains("/")) {
                    return "";
                }
                String ext = fileType.startsWith(".") ? fileType.substring(1) : fileType;
                return ext.toUpperCase(Locale.ROOT);
        }
    }
}
