/*
 * Queued suspend-all request holding a pause code, created by CloudUploader.suspendTasks,
 * including from restoreState.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class SuspendTasksTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;
    public final int pauseCode;

    public SuspendTasksTask(CloudUploader uploader, int pauseCode) {
        this.uploader = uploader;
        this.pauseCode = pauseCode;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        // The code is passed on unmapped; notifyPauseCode turns 1, 2 and 3 into Task.PauseCode
        // values later, and asyncSuspendAll registers the session first if needed.
        int pauseCode = this.pauseCode;
        ThreadManager.execute(() -> {
            CloudUploader.asyncSuspendAll(uploader, session, pauseCode);
        });
    }
}
