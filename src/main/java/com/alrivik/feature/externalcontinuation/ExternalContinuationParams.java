package com.alrivik.feature.externalcontinuation;

import android.content.Intent;

import java.util.Locale;

import com.alrivik.base.system.ApkHelper;

/**
 * A file that another app opened with this app, as the continuation page shows it: the intent it
 * came with, its path and name, its kind, and for an APK the app it installs (null when that
 * could not be read).
 */
public final class ExternalContinuationParams {

    /** The kinds of file the page tells apart (button text, icon, how the file is opened). */
    public enum ExternalFileType {
        APK,
        AUDIO,
        TEXT,
        OTHER;

        /** The type's name as the CMS config and the stats name it: the constant in lower case. */
        public String getDesc() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Intent intent;
    private final String filePath;
    private final String fileName;
    private final ExternalFileType fileType;
    private final ApkHelper.AppInfo appInfo;

    public ExternalContinuationParams(Intent intent, String filePath, String fileName, ExternalFileType fileType,
                                      ApkHelper.AppInfo appInfo) {
        this.intent = intent;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileType = fileType == null ? ExternalFileType.OTHER : fileType;
        this.appInfo = appInfo;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public ExternalFileType getFileType() {
        return fileType;
    }

    public ApkHelper.AppInfo getAppInfo() {
        return appInfo;
    }
}
