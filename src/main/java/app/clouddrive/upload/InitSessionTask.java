/*
 * Queued initialization request for one uploader, created by CloudUploader.setUserId; execute
 * passes the session it is given to CloudUploader.asyncInitSession through ThreadManager.execute.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class InitSessionTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;

    public InitSessionTask(CloudUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        ThreadManager.execute(() -> {
            CloudUploader.asyncInitSession(uploader, session);
        });
    }
}
