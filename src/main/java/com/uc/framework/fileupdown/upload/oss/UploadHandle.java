package com.uc.framework.fileupdown.upload.oss;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The handle of an upload that runs in the background: it can be cancelled, asked whether it
 * ended, and waited on for its result.
 */
public class UploadHandle<T> {
    private final Future<T> mFuture;

    public UploadHandle(Future<T> future) {
        mFuture = future;
    }

    /** Stops the upload; a running one is interrupted. */
    public void cancel() {
        mFuture.cancel(true);
    }

    public boolean isCanceled() {
        return mFuture.isCancelled();
    }

    /** True once the upload ended, however it ended. */
    public boolean isCompleted() {
        return mFuture.isDone();
    }

    /** Waits for the upload to end and gives its result; an upload that failed throws its error. */
    public T getResult() throws Exception {
        try {
            return mFuture.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : e;
        } catch (CancellationException e) {
            throw new Exception("upload cancelled", e);
        }
    }

    /** Waits for the upload to end, whatever its outcome. */
    public void waitUntilFinished() {
        try {
            mFuture.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException | CancellationException ignored) {
            // The outcome is read through getResult.
        }
    }
}
