/*
 * Handles a finished upload. It requests an uploader for a throttled status report and tells the
 * page which device file finished. For MTP or MSC records, it drops the file's path from
 * UsbFileCache on the USB worker thread.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.UsbThreadManager;
import com.alrivik.usbextend.model.DeviceProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import usbcache.UsbFileCache;

public final class UploadSuccessTask implements Runnable {
    public final UsbUploadManager uploadManager;
    public final FileUploadRecord record;

    public UploadSuccessTask(UsbUploadManager uploadManager, FileUploadRecord fileUploadRecord) {
        this.uploadManager = uploadManager;
        this.record = fileUploadRecord;
    }

    public final void run() {
        FileUploadRecord fileUploadRecord = this.record;
        UsbUploadManager usbUploadManager = this.uploadManager;
        CloudUploadDispatcher.getInstance().requestUploader(uploader -> UsbUploadManager.reportStatus(usbUploadManager, uploader));
        JSONObject jsonObject = new JSONObject();
        try {
            // file_id is the device file id that DeviceRecordBuilder stored as ext_file_id, and
            // optString yields an empty string if it is absent. A JSONException skips only the
            // page event, not the cache removal.
            jsonObject.put("file_id", fileUploadRecord.getMetaInfo().optString("ext_file_id"));
            UsbThreadManager.runOnMain(new UploadSuccessNotifier(jsonObject));
        } catch (JSONException e) {
        }
        String protocol = fileUploadRecord.getMetaInfoItem("ext_device_protocol");
        if (DeviceProtocol.MTP.name().equals(protocol) || DeviceProtocol.MSC.name().equals(protocol)) {
            String path = fileUploadRecord.getFilePath();
            UsbThreadManager.runOnWorker(() -> UsbFileCache.remove(path));
        }
    }
}
