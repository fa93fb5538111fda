/*
 * Carries the arguments of one upload-task request until the upload service is ready. It then
 * posts a call to CloudUploadSession.callManagerSafely with those arguments and the now available
 * manager.
 */
package app.asr;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class CreateTaskCallback
        implements UploadServiceManager.ServiceReadyCallback {

    public final CloudUploadSession manager;
    public final String noteId;
    public final Object payload;
    public final String path;
    public final long size;
    public final boolean flag;

    public CreateTaskCallback(CloudUploadSession manager, String noteId,
                              Object payload, String path, long size,
                              boolean flag) {
        this.manager = manager;
        this.noteId = noteId;
        this.payload = payload;
        this.path = path;
        this.size = size;
        this.flag = flag;
    }

    @Override
    public void onServiceReady(FileUploadManager2 mgr) {
        // Fields are copied to locals so the posted lambda captures values rather than this
        // object; the work then runs from the ThreadManager queue instead of inside the service
        // callback.
        CloudUploadSession m = manager;
        long fileSize = size;
        boolean isTemp = flag;
        String pathParam = path;
        String note = noteId;
        Object cb = payload;
        ThreadManager.post(0, () -> CloudUploadSession.callManagerSafely(
                m, note, cb, pathParam, fileSize, mgr, isTemp));
    }
}
