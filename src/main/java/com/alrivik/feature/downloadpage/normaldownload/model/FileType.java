package com.alrivik.feature.downloadpage.normaldownload.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The kinds of file the download list and the relay pages tell apart, with their type icons. An
 * icon is looked up by a file's extension (or by {@link #FOLDER}'s type for a folder); the icons
 * are those of the cloud drive ({@link CloudDriveFileType}) and are dropped when the theme
 * changes.
 */
public enum FileType {
    VIDEO("video"),
    AUDIO("audio"),
    IMAGE("image"),
    ARCHIVE("archive"),
    APK("apk"),
    DOC("doc"),
    FOLDER("folder"),
    OTHER("other");

    private static final String FOLDER_ICON = "file_type_folder.png";
    private static Drawable sFolderIcon;

    public final String type;

    FileType(String type) {
        this.type = type;
    }

    /** The kind ("video", "audio", "image", "archive", "apk", "doc" or "other") of an extension. */
    public static String getFileType(String extension) {
        return CloudDriveStats.getDownloadFileType(extension);
    }

    /** The type icon of an extension, or the folder icon for {@link #FOLDER}'s type. */
    public static synchronized Drawable getDrawable(String extension) {
        if (TextUtils.equals(FOLDER.type, extension)) {
            if (sFolderIcon == null) {
                sFolderIcon = ResourceUtil.getDrawable(FOLDER_ICON);
            }
            return sFolderIcon;
        }
        return CloudDriveFileType.getDrawable(extension);
    }

    /** Drops the icons, so that the next use loads them in the new theme. */
    public static synchronized void onThemeChanged() {
        sFolderIcon = null;
        CloudDriveFileType.onThemeChanged();
    }
}
