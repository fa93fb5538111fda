package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONObject;

/**
 * A listener of the cloud drive download session: its state, and each record's state, progress,
 * completion, failure and removal (with the record's progress as JSON).
 */
public interface CloudDriveDownloadCallback {

    void onSessionStateChanged(int state);

    void onRecordRemoved(String recordId);

    void onRecordStateChanged(FileDownloadRecord record, JSONObject processJson);

    void onRecordProgress(FileDownloadRecord record, JSONObject processJson);

    void onRecordCompleted(FileDownloadRecord record, JSONObject processJson);

    void onRecordFailed(FileDownloadRecord record, int retryCount, String errorKey, JSONObject processJson);
}
