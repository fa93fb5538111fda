/*
 * Queued teardown request created by CloudUploader.reset; execute hands CloudUploader.asyncReset,
 * with the supplied session, to ThreadManager.execute, and the uploader's flags are not touched
 * here.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResetTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;

    public ResetTask(CloudUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        ThreadManager.execute(() -> {
            CloudUploader.asyncReset(uploader, session);
        });
    }
}
