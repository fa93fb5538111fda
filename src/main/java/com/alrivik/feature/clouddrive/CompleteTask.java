package com.alrivik.feature.clouddrive;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * The local-file helpers of a finishing upload, under the names its callers use; each is the same
 * rule as in {@link CloudDriveNames}.
 */
public final class CompleteTask {

    private CompleteTask() {
    }

    public static String normalizeFileName(String name) {
        return CloudDriveNames.sanitizeFileName(name);
    }

    public static DocumentFile getFileFromUri(Uri uri) {
        return CloudDriveNames.getDocumentFile(uri);
    }

    public static int getFailCode(Uri uri, int code) {
        return CloudDriveNames.resolveUriErrorCode(uri, code);
    }

    public static int getFailCode(String path, int code) {
        return CloudDriveNames.resolvePathErrorCode(path, code);
    }

    public static int getFailCodeForPath(String path, int code) {
        return CloudDriveNames.resolvePathErrorCode(path, code);
    }

    /** Whether a backup failure of the file may be retried: it is an image or a video. */
    public static boolean isPathExcluded(String path) {
        return CloudDriveNames.isMediaFile(path);
    }
}
