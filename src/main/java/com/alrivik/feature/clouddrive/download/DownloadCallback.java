/*
 * Callback contract for download progress: a session change, an overall percentage, record and
 * state changes, completion, and failure with an error code and message, where every record event
 * also carries a JSON object.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONObject;

/**
 * 下载回调。
 */
public interface DownloadCallback {

    void onSessionUpdated(String sessionId);

    void onProgressUpdate(int downloadPercent);

    void onRecordChanged(FileDownloadRecord record, JSONObject callback);

    void onStateChanged(FileDownloadRecord record, JSONObject callback);

    void onDownloadComplete(FileDownloadRecord record, JSONObject callback);

    void onDownloadFailed(FileDownloadRecord record, int errorCode, String message, JSONObject callback);
}
