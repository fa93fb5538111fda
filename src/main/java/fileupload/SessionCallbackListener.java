/*
 * Uploader-ready callback for a status query. It carries the manager and the page's ValueCallback,
 * and once an uploader is available it runs queryStatusAsync on the USB worker thread. That call
 * answers the callback with either the status JSON or an empty object.
 */
package fileupload;

import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.UsbThreadManager;

public final class SessionCallbackListener implements CloudUploadDispatcher.CloudUploadCallback {
    public final UsbUploadManager uploadManager;
    public final ValueCallback callback;

    public SessionCallbackListener(UsbUploadManager uploadManager, ValueCallback valueCallback) {
        this.uploadManager = uploadManager;
        this.callback = valueCallback;
    }

    @Override
    public final void onUploaderReady(FileUploader uploader) {
        UsbUploadManager usbUploadManager = this.uploadManager;
        ValueCallback valueCallback = this.callback;
        UsbThreadManager.runOnWorker(() -> UsbUploadManager.queryStatusAsync(usbUploadManager, uploader, valueCallback));
    }
}
