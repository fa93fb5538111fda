/*
 * Runs when the network drops while the session is registered. Every record the uploader returns
 * for state 0 of the current session is marked failed and written back. The failure code is
 * -10004, the same code buildStatusJson reports when no network is connected. The task then
 * requests an uploader to push a status report to the page. Finally it passes the local file of
 * each MTP or MSC record to FileUtils2.deleteSafely.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.usbextend.model.DeviceProtocol;

import app.files.FileUtils2;
import java.io.File;
import java.util.List;

public final class ResetFailedRecordsTask implements Runnable {
    public final UploadSession uploadSession;
    public final FileUploader uploader;

    public ResetFailedRecordsTask(UploadSession uploadSession, FileUploader uploader) {
        this.uploadSession = uploadSession;
        this.uploader = uploader;
    }

    public final void run() {
        try {
            // Any exception abandons the rest of the task, so the later records are neither
            // updated nor cleaned up.
            List<FileUploadRecord> failedList = this.uploader.getRecords(UsbSession.getSessionId(), 0);
            for (FileUploadRecord next : failedList) {
                next.setState(FileUploadRecord.State.Fail);
                next.setUploadStateCode(-10004);
                this.uploader.updateRecord(UsbSession.getSessionId(), next);
            }
            UsbUploadManager usbUploadManager = UsbUploadManager.getInstance();
            // The report is requested only after every record update has been issued.
            CloudUploadDispatcher.getInstance().requestUploader(uploader -> UsbUploadManager.reportStatus(usbUploadManager, uploader));

            for (FileUploadRecord next2 : failedList) {
                String protocol = next2.getMetaInfoItem("ext_device_protocol");
                if (DeviceProtocol.MTP.name().equals(protocol) || DeviceProtocol.MSC.name().equals(protocol)) {
                    FileUtils2.deleteSafely(new File(next2.getFilePath()));
                }
            }
        } catch (Exception e) {
        }
    }
}
