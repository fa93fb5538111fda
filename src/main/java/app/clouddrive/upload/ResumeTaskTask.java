/*
 * Queued request to resume one task by id; CloudUploader.resumeTask checks that the id is
 * non-empty before building it.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResumeTaskTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;
    public final String taskId;

    public ResumeTaskTask(CloudUploader uploader, String taskId) {
        this.uploader = uploader;
        this.taskId = taskId;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        // Both fields are copied to locals and captured by the lambda given to
        // ThreadManager.execute, which calls asyncResumeTask.
        String taskId = this.taskId;
        ThreadManager.execute(() -> {
            CloudUploader.asyncResumeTask(uploader, session, taskId);
        });
    }
}
