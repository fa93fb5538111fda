/*
 * Runnable that passes the same fixed failure text as DocUploadFailRetryTask to the stored
 * FailureCallback.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadCallbacks;

/** Reports a failed document upload. */
public final class DocUploadFailTask implements Runnable {
    /**
     * Called once per run; a null callback makes run throw.
     */
    public final UploadCallbacks.FailureCallback callback;

    public DocUploadFailTask(UploadCallbacks.FailureCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.onFail("文档上传失败，请稍后重试");
    }
}
