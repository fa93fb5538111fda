package com.talvovex.wellevex2.tab.common.upload;

/**
 * Hears the upload widget of a creation tab: uploading started, its progress (the number of
 * items), the item count changed, and one file's result (status code and the server's extras).
 */
public interface UploadListener {

    void onStart();

    void onProgress(int progress);

    void onStatusChanged(int oldCount, int newCount);

    void onResult(UploadFileItem item, int statusCode, Object extras);
}
