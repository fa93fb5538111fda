/*
 * Uploader-ready callback that runs SessionIdReportTask on the USB worker thread, clearing the
 * current session once the uploader is available.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.UsbThreadManager;

public final class SessionReadyListener implements CloudUploadDispatcher.CloudUploadCallback {
    @Override
    public final void onUploaderReady(FileUploader uploader) {
        UsbThreadManager.runOnWorker(new SessionIdReportTask(uploader));
    }
}
