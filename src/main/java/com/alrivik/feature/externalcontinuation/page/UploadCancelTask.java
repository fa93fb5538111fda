/*
 * Runnable posted to the UI thread from UploadListener.onUploadStart. If the upload is still valid
 * for this listener, record and path, it logs, shows the generic open-failed toast and resets
 * presenter state under the "cancel" tag.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import externalutil.ExternalLog;

public final class UploadCancelTask implements Runnable {
    public final UploadListener owner;
    public final FileUploadRecord record;
    public final String path;
    public final long startTime;

    public UploadCancelTask(UploadListener model, FileUploadRecord record, String path, long startTime) {
        this.owner = model;
        this.record = record;
        this.path = path;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        UploadListener model = this.owner;
        if (ExternalContinuationPresenter.isUploadValid(model.presenter, model, this.record, this.path)) {
            ExternalLog.log("upload cancel");
            ExternalContinuationPresenter.showToastFor(model.presenter, "打开失败");
            // This path has no error code, so an empty string is passed.
            ExternalContinuationPresenter.resetStateFor(model.presenter, model, "cancel", this.startTime, "");
        }
    }
}
