/*
 * Runnable run on the UI thread for an upload result that carries an error code. If the presenter
 * still treats this listener's upload of this record and path as valid, it shows the generic
 * open-failed toast and resets presenter state under the "delete" tag, passing the start time and
 * the code.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public final class DeleteFailTask implements Runnable {
    public final UploadListener owner;
    public final FileUploadRecord record;
    public final String path;
    public final long startTime;
    public final int code;

    public DeleteFailTask(UploadListener model, FileUploadRecord record, String path, long startTime, int code) {
        this.owner = model;
        this.record = record;
        this.path = path;
        this.startTime = startTime;
        this.code = code;
    }

    @Override
    public final void run() {
        UploadListener model = this.owner;
        if (ExternalContinuationPresenter.isUploadValid(model.presenter, model, this.record, this.path)) {
            ExternalContinuationPresenter.showToastFor(model.presenter, "打开失败");
            // The int code is passed as text, so code 500 becomes "500".
            ExternalContinuationPresenter.resetStateFor(model.presenter, model, "delete", this.startTime, String.valueOf(this.code));
        }
    }
}
