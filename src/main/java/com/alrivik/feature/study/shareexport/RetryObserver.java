/*
 * Each retry event from the panel goes to the handler's asset upload retry, and each command the
 * handler passes back is logged.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

/** The panel asked to retry the failed asset upload. */
public final class RetryObserver implements Observer<Object> {
    private final DefaultShareExportHandler handler;

    public RetryObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object nil) {
        handler.retryAssetUpload(command -> ShareLogger.i("ShareExportHandler", "retry asset upload: " + command));
    }
}
