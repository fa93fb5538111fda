/*
 * Carries a listener and a result so a failed OSS upload, marked status 8 by Uploader, can be
 * posted as a Runnable; run forwards it when a listener is set.
 */
package file.upload;

/**
 * 上传文件到OSS失败时的回调
 */
public final class ServerErrorNotifier implements Runnable {
    public final UploadResultListener callback;
    public final FileUploadResult state;

    public ServerErrorNotifier(UploadResultListener callback, FileUploadResult state) {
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
