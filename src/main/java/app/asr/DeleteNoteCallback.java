/*
 * Waits for the upload service, then posts CloudUploadSession.releaseSession with the ready
 * manager and the stored note id, so the release runs from the ThreadManager queue rather than
 * inside the readiness callback.
 */
package app.asr;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class DeleteNoteCallback
        implements UploadServiceManager.ServiceReadyCallback {

    public final CloudUploadSession manager;
    public final String noteId;

    public DeleteNoteCallback(CloudUploadSession manager, String noteId) {
        this.manager = manager;
        this.noteId = noteId;
    }

    @Override
    public void onServiceReady(FileUploadManager2 mgr) {
        CloudUploadSession m = manager;
        ThreadManager.post(0, () -> CloudUploadSession.releaseSession(
                m, mgr, noteId));
    }
}
