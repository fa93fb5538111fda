/*
 * Performs the service-side step of unregisterSession once the download service is bound. It keeps
 * the id captured before the session cleared its own state and calls removeTask with that id on a
 * ThreadManager task. A RemoteException is logged under that id; unlike the resume and suspend
 * actions, only RemoteException is caught.
 */
package com.alrivik.feature.clouddrive.download.application;

import android.os.RemoteException;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

final class UnregisterSessionAction implements CloudDownloadServiceManager.ServiceReadyListener {

    private final CDAppDownloadSession session;
    private final String sessionId;

    UnregisterSessionAction(CDAppDownloadSession session, String sessionId) {
        this.session = session;
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager manager) {
        final String id = sessionId;
        final CDAppDownloadSession target = this.session;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.removeTask(id);
                } catch (RemoteException exception) {
                    CDAppDownloadSession.getLogger(target).logErrorIdsSwapped(id, "unregisterSession", exception.toString());
                }
            }
        });
    }
}
