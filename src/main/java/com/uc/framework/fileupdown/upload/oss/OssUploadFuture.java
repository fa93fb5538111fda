/*
 * Wraps the Future of an OssUploadTask so that cancelling or releasing it also cancels the task's
 * listeners, and exposes the task and its record to callers.
 */
package com.uc.framework.fileupdown.upload.oss;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.concurrent.Future;

import mq.UploadFuture;

import ossapi.OssResult;

import cancel.CancelToken;

public class OssUploadFuture<T extends OssResult> extends UploadFuture<T> {
    private final OssUploadTask task;

    public OssUploadFuture(OssUploadTask task, Future<T> future, CancelToken cancelToken) {
        super(future, cancelToken);
        this.task = task;
    }

    @Override
    public void releaseTask() {
        super.releaseTask();
        OssUploadTask task = this.task;
        // Listeners are cancelled while holding the task's monitor here, unlike in cancel(), which
        // calls the same method without the lock.
        synchronized (task) {
            task.cancelListeners();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        OssUploadTask task = this.task;
        task.cancelListeners();
    }

    @Override
    public void cancelTask() {
        OssUploadTask task = this.task;
        // The task is marked queued before the future and its listeners are cancelled.
        task.setQueued();
        this.cancel();
    }

    public FileUploadRecord getRecord() {
        return this.task.mRecord;
    }

    public OssUploadTask getTask() {
        return this.task;
    }
}
