/*
 * Holds one upload task id. execute asks the given IFileUploadService to clear that task.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

public final class ClearUploadTask implements CloudUploadDispatcher.CloudUploadCallback {
    
    public final String taskId;
    
    public ClearUploadTask(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void execute(IFileUploadService service) {
        try {
            service.clearTask(taskId);
        } catch (RemoteException e) {
            // Only RemoteException is caught, and it is logged with its message. The call is not
            // retried.
            ULog.e("CLOUD_DRIVE_BACKUP", "[clearTask] error: " + e.getMessage());
        }
    }
}
