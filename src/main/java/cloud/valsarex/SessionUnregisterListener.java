/*
 * Unregisters a fixed session id once the upload service is ready, by running
 * AppSession.unregisterSession through ThreadManager. The id is captured at construction, so
 * AppSession clearing its own id afterwards does not change which session is closed.
 */
package cloud.valsarex;

import com.ucweb.common.util.thread.ThreadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public final class SessionUnregisterListener implements UploadServiceManager.ServiceReadyCallback {

    public final String sessionId;

    public SessionUnregisterListener(final String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(final FileUploadManager2 manager) {
        final String sessionId = this.sessionId;
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                AppSession.unregisterSession(sessionId, manager);
            }
        });
    }

}
