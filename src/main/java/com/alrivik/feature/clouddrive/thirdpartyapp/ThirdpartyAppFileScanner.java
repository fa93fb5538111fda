package com.alrivik.feature.clouddrive.thirdpartyapp;

import android.os.Environment;

import com.alrivik.files.db.FileEnum;

import java.io.File;

import filemodel.BackupDeviceModel;
import filetask.FileItem;

/**
 * Where the chat apps (WeChat, QQ) keep the files they receive, and which backup category such a
 * file falls into (IMAGE, VIDEO, AUDIO, DOCUMENT, PACKAGE, OTHER).
 */
public final class ThirdpartyAppFileScanner {
    public static final String APP_WEIXIN = "WEIXIN";
    public static final String APP_QQ = "QQ";

    private ThirdpartyAppFileScanner() {
    }

    /** The backup category of a chat app file, by its file type. */
    public static String getFileCategory(BackupDeviceModel item) {
        return item == null ? "" : categoryOf(item.getFileType());
    }

    /** The backup filter key of a chat app file, by its file type (the same as its category). */
    public static String getFilterKey(FileItem file) {
        return file == null ? "" : categoryOf(file.getFileType());
    }

    static String categoryOf(FileEnum.FileType type) {
        if (type == null) {
            return "OTHER";
        }
        switch (type) {
            case image:
                return "IMAGE";
            case video:
                return "VIDEO";
            case audio:
                return "AUDIO";
            case doc:
                return "DOCUMENT";
            case arc:
                return "PACKAGE";
            default:
                return "OTHER";
        }
    }

    /**
     * The folder on the device where the app keeps files of the category: pictures and videos it
     * saved go to its folder under Pictures, received files to its download folder. An unknown
     * app gives the external storage root.
     */
    public static String getRootPath(String app, String category) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean media = "IMAGE".equals(category) || "VIDEO".equals(category);
        if (APP_WEIXIN.equals(app)) {
            return media
                    ? root + File.separator + "Pictures" + File.separator + "WeiXin"
                    : root + File.separator + "Android/data/com.tencent.mm/MicroMsg/Download";
        }
        if (APP_QQ.equals(app)) {
            return media
                    ? root + File.separator + "Pictures" + File.separator + "QQ"
                    : root + File.separator + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        }
        return root;
    }
}
