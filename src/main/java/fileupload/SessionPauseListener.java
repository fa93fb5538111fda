/*
 * Uploader-ready callback that UploadSession uses when the network is reported down. It hands the
 * uploader to ResetFailedRecordsTask on a ThreadManager thread, and that task marks the session's
 * state-0 records failed.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionPauseListener implements CloudUploadDispatcher.CloudUploadCallback {
    public final UploadSession uploadSession;

    public SessionPauseListener(UploadSession uploadSession) {
        this.uploadSession = uploadSession;
    }

    @Override
    public final void onUploaderReady(FileUploader uploader) {
        UploadSession uploadSession = this.uploadSession;
        ThreadManager.execute(new ResetFailedRecordsTask(uploadSession, uploader));
    }
}
