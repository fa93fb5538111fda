/*
 * Carries a task id and a FileUploadRecord. When executed with an IFileUploadService, it calls
 * updateUploadRecord with both and logs a RemoteException instead of rethrowing it.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

/**
 * 更新上传记录的回调任务
 */
public final class UpdateUploadRecordTask implements CloudUploadDispatcher.CloudUploadCallback {
    
    public final String taskId;
    /**
     * Only the reference is held, so the service receives the record's state at the time execute
     * runs.
     */
    public final FileUploadRecord record;
    
    public UpdateUploadRecordTask(String taskId, FileUploadRecord record) {
        this.taskId = taskId;
        this.record = record;
    }

    @Override
    public void execute(IFileUploadService service) {
        try {
            service.updateUploadRecord(taskId, record);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[updateUploadRecord] error: " + e.getMessage());
        }
    }
}
