/*
 * Lets Uploader.prepareUpload post the outcome as a Runnable when the request has no secondary
 * handler; run forwards the held result unless the listener is null.
 */
package file.upload;

/**
 * 没有状态查询时，直接回调上传结果
 */
public final class MissingSourceNotifier implements Runnable {
    public final FileUploadResult state;
    public final UploadResultListener callback;

    public MissingSourceNotifier(UploadResultListener callback, FileUploadResult state) {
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
