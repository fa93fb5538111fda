/*
 * Turns a file extension into the name of a type icon and loads that icon, keeping loaded
 * drawables in one shared map. The extension is lower-cased, one leading dot is dropped, and the
 * result is classed by CloudDriveStats.getDownloadFileType; only the "doc" class is split further
 * by the exact extension. The map is keyed by icon name, so all extensions that share an icon
 * share one entry. Both map methods lock the class, and onThemeChanged empties the map so the next
 * getDrawable call loads again.
 */
package com.alrivik.feature.clouddrive;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The type icon of a cloud file by its extension. Icons are kept once loaded and dropped when the
 * theme changes, so that the next use loads them in the new theme.
 */
public final class CloudDriveFileType {

    /**
     * Keyed by icon file name, not by extension; only non-null drawables are stored; read and
     * written only under the class lock.
     */
    private static final Map<String, Drawable> CACHE = new HashMap<>();

    private CloudDriveFileType() {
    }

    /** The icon resource of an extension (without the dot, any case). */
    static String iconName(String extension) {
        // Locale.ROOT keeps lower-casing independent of the device locale; null becomes "", which
        // getDownloadFileType classes as "other", giving the unknown icon.
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        // The classifier keeps only the text after the last dot, so "tar.gz" gives "gz", class
        // "archive" and file_type_rar.png.
        switch (CloudDriveStats.getDownloadFileType(ext)) {
            case "video":
                return "file_type_video.png";
            case "audio":
                return "file_type_music.png";
            case "image":
                return "file_type_picture.png";
            case "archive":
                return "file_type_rar.png";
            case "apk":
                return "file_type_apk.png";
            case "doc":
                // This switch tests the whole normalised text, not the class: "epub" is a doc but
                // gets the unknown icon, and "application/pdf" is a doc whose text matches no case
                // here, so it is unknown too.
                switch (ext) {
                    case "pdf":
                        return "file_type_pdf.png";
                    case "doc":
                    case "docx":
                        return "file_type_doc.png";
                    case "xls":
                    case "xlsx":
                    case "csv":
                        return "file_type_excel.png";
                    case "ppt":
                    case "pptx":
                        return "file_type_ppt.png";
                    case "txt":
                        return "file_type_txt.png";
                    default:
                        return "file_type_unknown.png";
                }
            default:
                return "file_type_unknown.png";
        }
    }

    public static synchronized Drawable getDrawable(String extension) {
        // Null and empty both reach iconName as "", so both resolve to the unknown icon.
        String name = iconName(TextUtils.isEmpty(extension) ? "" : extension);
        Drawable drawable = CACHE.get(name);
        if (drawable == null) {
            drawable = ResourceUtil.getDrawable(name);
            // A failed load is not cached, so every later call for that icon tries ResourceUtil
            // again.
            if (drawable != null) {
                CACHE.put(name, drawable);
            }
        }
        return drawable;
    }

    public static synchronized void onThemeChanged() {
        CACHE.clear();
    }
}
