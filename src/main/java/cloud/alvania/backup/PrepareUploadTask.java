/*
 * When the upload dispatcher hands over the bound upload service, calls its startTask for the one
 * task id this object holds.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

/** Readies the registered session for the tasks about to be created (the upload preheat). */
public final class PrepareUploadTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final String taskId;

    public PrepareUploadTask(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void execute(IFileUploadService service) {
        try {
            service.startTask(taskId);
        } catch (RemoteException e) {
            // A failed remote call is only logged, so the caller gets no sign of the failure.
            ULog.e("CLOUD_DRIVE_BACKUP", "[prepareUpload] error: " + e.getMessage());
        }
    }
}
