/*
 * Runnable posted from UploadListener.onUploadPause. If the presenter still treats this listener's
 * upload of the record and path as valid, it hands the record and start time to
 * ExternalContinuationPresenter.onUploadFinished.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public final class UploadSuccessTask implements Runnable {
    public final UploadListener owner;
    public final FileUploadRecord record;
    public final String path;
    public final long startTime;

    public UploadSuccessTask(UploadListener model, FileUploadRecord record, String path, long startTime) {
        this.owner = model;
        this.record = record;
        this.path = path;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        UploadListener model = this.owner;
        if (ExternalContinuationPresenter.isUploadValid(model.presenter, model, this.record, this.path)) {
            // Unlike the failure tasks, this shows no toast and does not call resetStateFor.
            ExternalContinuationPresenter.onUploadFinished(model.presenter, model, this.record, this.startTime);
        }
    }
}
