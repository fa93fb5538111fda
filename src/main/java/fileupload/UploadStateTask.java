/*
 * Handles an upload failure on the USB worker thread. It requests an uploader to push a throttled
 * status update to the page. For records imported over MTP or MSC, it removes the file's path from
 * UsbFileCache on the worker thread.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.UsbThreadManager;
import com.alrivik.usbextend.model.DeviceProtocol;

import usbcache.UsbFileCache;

public final class UploadStateTask implements Runnable {
    public final UsbUploadManager uploadManager;
    public final FileUploadRecord record;

    public UploadStateTask(UsbUploadManager uploadManager, FileUploadRecord fileUploadRecord) {
        this.uploadManager = uploadManager;
        this.record = fileUploadRecord;
    }

    public final void run() {
        UsbUploadManager usbUploadManager = this.uploadManager;
        CloudUploadDispatcher.getInstance().requestUploader(uploader -> UsbUploadManager.reportStatus(usbUploadManager, uploader));
        FileUploadRecord fileUploadRecord = this.record;
        String protocol = fileUploadRecord.getMetaInfoItem("ext_device_protocol");
        // The protocol comes from the ext_device_protocol meta item written by
        // DeviceRecordBuilder; records without it are left in the cache.
        if (DeviceProtocol.MTP.name().equals(protocol) || DeviceProtocol.MSC.name().equals(protocol)) {
            String path = fileUploadRecord.getFilePath();
            UsbThreadManager.runOnWorker(() -> UsbFileCache.remove(path));
        }
    }
}
