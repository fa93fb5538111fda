/*
 * Queued resume request created by restoreState when the pause state is -1; execute hands
 * CloudUploader.asyncResumeSession, with the supplied session, to ThreadManager.execute without
 * registering first.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResumeSessionTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;

    public ResumeSessionTask(CloudUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        ThreadManager.execute(() -> {
            CloudUploader.asyncResumeSession(uploader, session);
        });
    }
}
