/*
 * Holds a listener and an upload result so a failed status query can be posted as a Runnable; run
 * hands the result on unless the listener is null.
 */
package file.upload;

/**
 * 状态查询失败时的回调
 */
public final class FailureNotifier implements Runnable {
    public final FileUploadResult state;
    public final UploadResultListener callback;

    public FailureNotifier(UploadResultListener callback, FileUploadResult state) {
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final void run() {
        UploadResultListener listener = this.callback;
        if (listener != null) {
            listener.onResult(this.state);
        }
    }
}
