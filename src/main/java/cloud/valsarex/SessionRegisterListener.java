/*
 * When the upload service is ready, this listener passes the session and the manager to a new
 * SessionStartTask scheduled through ThreadManager.execute.
 */
package cloud.valsarex;

import com.ucweb.common.util.thread.ThreadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionRegisterListener implements UploadServiceManager.ServiceReadyCallback {

    public final AppSession session;

    public SessionRegisterListener(final AppSession session) {
        this.session = session;
    }

    @Override
    public final void onServiceReady(final FileUploadManager2 manager) {
        final AppSession session = this.session;
        // The session is passed along, but the task's run method uses only the manager.
        ThreadManager.execute(new SessionStartTask(session, manager));
    }

}
