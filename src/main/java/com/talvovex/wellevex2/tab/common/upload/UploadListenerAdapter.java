package com.talvovex.wellevex2.tab.common.upload;

/**
 * An {@link UploadListener} whose callbacks do nothing, so a tab overrides only the upload events
 * it cares about (start, progress, item count change, a file's result).
 */
public class UploadListenerAdapter implements UploadListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onStatusChanged(int oldCount, int newCount) {
    }

    @Override
    public void onResult(UploadFileItem item, int statusCode, Object extras) {
    }
}
