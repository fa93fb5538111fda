/*
 * Registers the single-download session once the download service is bound, by passing the bound
 * manager to SingleDownloadSession.registerSession on a worker thread. registerSession rechecks
 * the user and the registered flag, so a delivery after registration already succeeded registers
 * nothing.
 */
package com.alrivik.feature.clouddrive.download.single;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class RegisterSessionTask implements CloudDownloadServiceManager.ServiceReadyListener {
    public final SingleDownloadSession session;

    public RegisterSessionTask(SingleDownloadSession session) {
        this.session = session;
    }

    @Override
    public final void onServiceReady(final IFileDownloadManager downloadManager2) {
        final SingleDownloadSession singleDownloadSession = this.session;
        // registerSession makes a remote call and then queues a clear, so it is moved off the
        // binding callback through ThreadManager.execute.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SingleDownloadSession.registerSession(singleDownloadSession, downloadManager2);
            }
        });
    }
}
