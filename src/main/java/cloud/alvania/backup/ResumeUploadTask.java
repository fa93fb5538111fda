/*
 * Carries a task id and a boolean flag. execute forwards both to
 * IFileUploadService.resumeUploadTask, and a RemoteException is logged rather than rethrown, so
 * the caller sees no failure.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

public final class ResumeUploadTask implements CloudUploadDispatcher.CloudUploadCallback {
    
    public final String taskId;
    /**
     * Sent unchanged as the second argument of resumeUploadTask.
     */
    public final boolean resume;
    
    public ResumeUploadTask(String taskId, boolean resume) {
        this.taskId = taskId;
        this.resume = resume;
    }

    @Override
    public void execute(IFileUploadService service) {
        try {
            service.resumeUploadTask(taskId, resume);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[resumeUploadTask] error: " + e.getMessage());
        }
    }
}
