/*
 * Uploader-ready callback that registers the USB upload session. UploadSession.register requests
 * an uploader with this task, and when the uploader arrives, startSession runs on a ThreadManager
 * thread.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploadListener;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class RegisterSessionTask implements CloudUploadDispatcher.CloudUploadCallback {
    public final UploadSession uploadSession;
    public final FileUploadListener listener;

    public RegisterSessionTask(UploadSession uploadSession, FileUploadListener listener) {
        this.uploadSession = uploadSession;
        this.listener = listener;
    }

    @Override
    public final void onUploaderReady(FileUploader uploader) {
        UploadSession uploadSession = this.uploadSession;
        FileUploadListener listener = this.listener;
        // startSession checks the session's flags again there, so a register that unregister undid
        // before this runs does nothing.
        ThreadManager.execute(() -> UploadSession.startSession(uploadSession, uploader, listener));
    }
}
