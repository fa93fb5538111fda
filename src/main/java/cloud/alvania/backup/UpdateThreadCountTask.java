/*
 * Carries a task id and a thread count. When executed with an IFileUploadService, it calls
 * updateThreadCount with both and logs any RemoteException under CLOUD_DRIVE_BACKUP.
 */
package cloud.alvania.backup;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.ulog.ULog;

import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;

/**
 * 更新线程数的回调任务
 */
public final class UpdateThreadCountTask implements CloudUploadDispatcher.CloudUploadCallback {
    
    public final String taskId;
    /**
     * Passed to the service as it is, with no range check here.
     */
    public final int threadCount;
    
    public UpdateThreadCountTask(String taskId, int threadCount) {
        this.taskId = taskId;
        this.threadCount = threadCount;
    }

    @Override
    public void execute(IFileUploadService service) {
        try {
            service.updateThreadCount(taskId, threadCount);
        } catch (RemoteException e) {
            ULog.e("CLOUD_DRIVE_BACKUP", "[updateThreadCount] error: " + e.getMessage());
        }
    }
}
