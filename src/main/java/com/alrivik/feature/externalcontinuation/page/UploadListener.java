/*
 * Upload callback bound to one presenter, file name and start time, which forwards selected
 * callbacks to the UI thread as tasks. Each forwarded callback first checks
 * ExternalContinuationPresenter.isUploadValid and drops results that no longer match, and each
 * task checks again when it runs. Status, progress and cancel callbacks do nothing.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddrive.upload3.UploadRecordListener;

class UploadListener implements UploadRecordListener {
    final String fileName;
    final ExternalContinuationPresenter presenter;
    final long startTime;
    UploadListener(ExternalContinuationPresenter presenter, String fileName, long startTime) {
        this.presenter = presenter;
        this.fileName = fileName;
        this.startTime = startTime;
    }

    @Override
    public void onUploadStatus(int state) {

    }

    /**
     * A start callback leads to UploadCancelTask, which shows the failure toast and resets state
     * under the "cancel" tag.
     */
    @Override
    public void onUploadStart(FileUploadRecord fileUploadRecord) {
        if (!ExternalContinuationPresenter.isUploadValid(presenter, this, fileUploadRecord, fileName)) {
            return;
        }
        // Results are handed off through ThreadManager.post(ThreadManager.THREAD_UI, ...) rather than handled inside the
        // callback.
        ThreadManager.post(ThreadManager.THREAD_UI, new UploadCancelTask(this, fileUploadRecord, fileName, startTime));
    }

    @Override
    public void onUploadProgress(FileUploadRecord fileUploadRecord, long uploaded, long fileSize) {
    }

    /**
     * A finish callback goes to UploadFailTask along with its error code.
     */
    @Override
    public void onUploadFinish(FileUploadRecord fileUploadRecord, int errCode, String errMsg) {
        if (!ExternalContinuationPresenter.isUploadValid(presenter, this, fileUploadRecord, fileName)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new UploadFailTask(this, fileUploadRecord, fileName, errCode, startTime));
    }

    /**
     * An error callback goes to DeleteFailTask, which resets state under the "delete" tag.
     */
    @Override
    public void onUploadError(FileUploadRecord fileUploadRecord, int errCode, String errMsg) {
        if (!ExternalContinuationPresenter.isUploadValid(presenter, this, fileUploadRecord, fileName)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new DeleteFailTask(this, fileUploadRecord, fileName, startTime, errCode));
    }

    /**
     * A pause callback goes to UploadSuccessTask, the only path here that reaches the presenter's
     * onUploadFinished.
     */
    @Override
    public void onUploadPause(FileUploadRecord fileUploadRecord) {
        if (!ExternalContinuationPresenter.isUploadValid(presenter, this, fileUploadRecord, fileName)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_UI, new UploadSuccessTask(this, fileUploadRecord, fileName, startTime));
    }

    @Override
    public void onUploadCancel(FileUploadRecord fileUploadRecord) {

    }
}
