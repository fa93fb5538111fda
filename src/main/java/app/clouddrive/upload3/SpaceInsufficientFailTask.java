/*
 * Runnable that passes a fixed out-of-space failure message to the FailureCallback given at
 * construction each time it runs.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadCallbacks;

/** Reports an upload failure caused by insufficient space. */
public final class SpaceInsufficientFailTask implements Runnable {
    /**
     * Must be non-null when run is called, or run throws NullPointerException.
     */
    public final UploadCallbacks.FailureCallback callback;

    public SpaceInsufficientFailTask(UploadCallbacks.FailureCallback cb) {
        this.callback = cb;
    }

    @Override
    public final void run() {
        callback.onFail("空间不足,上传失败");
    }
}
