/*
 * Pauses the app-backup session on the given manager, looking up its id from UploadNetworkState
 * under "app" when it runs. The stored AppSession is not read and exceptions are discarded.
 * AppSession.requestUploadStart reaches this task through SessionRegisterListener.
 */
package cloud.valsarex;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.UploadNetworkState;

public final class SessionStartTask implements Runnable {

    public final AppSession session;
    public final FileUploadManager2 manager;

    public SessionStartTask(final AppSession session, final FileUploadManager2 manager) {
        this.session = session;
        this.manager = manager;
    }

    @Override
    public final void run() {
        final FileUploadManager2 manager = this.manager;
        try {
            manager.pauseSession(UploadNetworkState.getInstance().getSessionId("app"));
        } catch (Exception unused) {
        }
    }

}
