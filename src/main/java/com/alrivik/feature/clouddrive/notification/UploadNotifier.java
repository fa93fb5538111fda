package com.alrivik.feature.clouddrive.notification;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.List;

/**
 * What the upload service tells the transfer notification, forwarded to
 * {@link UploadNotificationManager}.
 */
public final class UploadNotifier {
    private UploadNotifier() {
    }

    /** The records of the upload session, shown as they are now. */
    public static void show(List<FileUploadRecord> records, boolean notify) {
        UploadNotificationManager.loadRecords(records, notify);
    }

    public static void showFailure(FileUploadRecord record, int failCode, String message) {
        UploadNotificationManager.markFailed(record, failCode, message);
    }

    public static void showCompleted(FileUploadRecord record) {
        UploadNotificationManager.markFinished(record);
    }

    /** Every running upload paused, for the reason (a Task.PauseCode code). */
    public static void onAllPaused(int pauseCode) {
        UploadNotificationManager.pauseAll(pauseCode);
    }

    public static void updateProgress(FileUploadRecord record) {
        UploadNotificationManager.updateRecord(record);
    }

    public static void updateRecordState(String recordId, int state) {
        UploadNotificationManager.updateState(recordId, state);
    }
}
