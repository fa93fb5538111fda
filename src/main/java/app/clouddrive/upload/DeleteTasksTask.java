/*
 * Queued request to delete tasks, built by CloudUploader.deleteTasks with a list of ids.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class DeleteTasksTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;
    public final List taskIds;

    public DeleteTasksTask(CloudUploader uploader, List taskIds) {
        this.uploader = uploader;
        this.taskIds = taskIds;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        // The deletion is given to ThreadManager.execute as a lambda that calls asyncDeleteTasks,
        // which registers the session if needed before deleting.
        ThreadManager.execute(() -> {
            CloudUploader.asyncDeleteTasks(uploader, session, taskIds);
        });
    }
}
