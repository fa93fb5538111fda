/*
 * Posted by UploadStatusTask once the status query has returned data and status is 7; run passes
 * the held result to the listener unless it is null.
 */
package file.upload;

/**
 * 回调封装
 */
public final class SuccessNotifier implements Runnable {
    public final FileUploadResult state;
    public final UploadResultListener callback;

    public SuccessNotifier(UploadResultListener callback, FileUploadResult state) {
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
