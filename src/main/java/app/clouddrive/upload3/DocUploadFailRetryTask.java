/*
 * Runnable that passes a fixed document-upload failure message to the FailureCallback given at
 * construction each time it runs.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadCallbacks;

/**
 * Reports a failed document upload.
 */
public final class DocUploadFailRetryTask implements Runnable {
    /**
     * Must be non-null when run is called, or run throws NullPointerException.
     */
    public final UploadCallbacks.FailureCallback callback;

    public DocUploadFailRetryTask(UploadCallbacks.FailureCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.onFail("文档上传失败，请稍后重试");
    }
}
