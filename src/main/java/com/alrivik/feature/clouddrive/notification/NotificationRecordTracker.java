package com.alrivik.feature.clouddrive.notification;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

/**
 * Follows the download records of the session callback for the transfer notification, through
 * {@link DownloadNotificationManager}.
 */
public final class NotificationRecordTracker {
    private NotificationRecordTracker() {
    }

    public static void updateState(String recordId, int state) {
        DownloadNotificationManager.updateState(recordId, state);
    }

    public static void markFailed(FileDownloadRecord record, int errorCode, String errorMessage) {
        DownloadNotificationManager.markFailed(record, errorCode, errorMessage);
    }

    public static void markFinished(FileDownloadRecord record) {
        DownloadNotificationManager.markFinished(record);
    }

    /** Every running download paused, for the reason (a Task.PauseCode code). */
    public static void markPaused(int pauseCode) {
        DownloadNotificationManager.pauseAll(pauseCode);
    }

    public static void updateRecord(FileDownloadRecord record) {
        DownloadNotificationManager.updateRecord(record);
    }
}
