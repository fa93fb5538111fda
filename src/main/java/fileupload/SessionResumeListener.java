/*
 * Uploader-ready callback that UploadSession uses when the network is reported up while
 * registered. It runs ClearSessionTask on a ThreadManager thread, and that task calls
 * resumeSession for the current session.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionResumeListener implements CloudUploadDispatcher.CloudUploadCallback {
    public final UploadSession uploadSession;

    public SessionResumeListener(UploadSession uploadSession) {
        this.uploadSession = uploadSession;
    }

    @Override
    public final void onUploaderReady(FileUploader uploader) {
        UploadSession uploadSession = this.uploadSession;
        ThreadManager.execute(new ClearSessionTask(uploadSession, uploader));
    }
}
