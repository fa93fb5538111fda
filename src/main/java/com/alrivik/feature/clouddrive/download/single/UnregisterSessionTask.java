/*
 * Holds a session and the key it was registered under until the download service is bound. It then
 * calls SingleDownloadSession.unregisterSession with that manager on a worker thread. The key is
 * captured at construction because stopSession blanks the session's own sessionId right after
 * queuing this task.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class UnregisterSessionTask implements CloudDownloadServiceManager.ServiceReadyListener {
    public final SingleDownloadSession session;
    public final String sessionId;

    public UnregisterSessionTask(SingleDownloadSession singleDownloadSession, String sessionId) {
        this.session = singleDownloadSession;
        this.sessionId = sessionId;
    }

    @Override
    public final void onServiceReady(final IFileDownloadManager downloadManager2) {
        final SingleDownloadSession singleDownloadSession = this.session;
        final String sessionId = this.sessionId;
        // The unregister call is remote, so it runs through ThreadManager.execute; a
        // RemoteException is logged inside unregisterSession rather than thrown here.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SingleDownloadSession.unregisterSession(singleDownloadSession, downloadManager2, sessionId);
            }
        });
    }
}
