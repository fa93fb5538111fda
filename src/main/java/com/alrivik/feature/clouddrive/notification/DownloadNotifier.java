/*
 * Turns download session events into calls on DownloadNotificationManager, one static method per
 * event, and keeps no state of its own. Pausing everything here always records the user as the
 * reason (Task.PauseCode.ByUser), while NotificationRecordTracker.markPaused passes any other
 * code.
 */
package com.alrivik.feature.clouddrive.notification;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.List;

/**
 * What the download session tells the transfer notification, forwarded to
 * {@link DownloadNotificationManager}.
 */
public final class DownloadNotifier {
    /**
     * Only static members; never instantiated.
     */
    private DownloadNotifier() {
    }

    public static void onRecordStateChanged(String recordId, int state) {
        DownloadNotificationManager.updateState(recordId, state);
    }

    /** The user paused every download. */
    public static void onAllPaused() {
        DownloadNotificationManager.pauseAll(Task.PauseCode.ByUser.code());
    }

    public static void onAllResumed() {
        DownloadNotificationManager.resumeAll();
    }

    /**
     * The whole list and the notify flag are passed on unchanged in a single call.
     */
    public static void onRecordsAdded(List<FileDownloadRecord> records, boolean notify) {
        DownloadNotificationManager.loadRecords(records, notify);
    }

    public static void onRecordsRemoved(List<String> recordIds) {
        DownloadNotificationManager.removeRecords(recordIds);
    }
}
