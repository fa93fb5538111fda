package com.uc.framework.fileupdown.upload;

/** Told how the records of an upload session go, and when the session's state changes. */
public interface FileUploadCallback {
    void onStart(FileUploadRecord record);

    void onStartUpload(FileUploadRecord record);

    void onProgress(FileUploadRecord record, long uploadedBytes, long totalBytes);

    void onStateChanged(FileUploadRecord record);

    void onSuccess(FileUploadRecord record);

    void onFailure(FileUploadRecord record, int errorCode, String errorMsg);

    void onInterrupted(FileUploadRecord record, int errorCode, String errorMsg);

    void onCancel(FileUploadRecord record);

    void onSessionStateChanged(int sessionState);
}
