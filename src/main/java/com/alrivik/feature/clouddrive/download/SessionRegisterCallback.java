/*
 * Once the download service is connected, registers a session with DownloadObserverHub on a
 * background thread.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class SessionRegisterCallback implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final DownloadObserverHub observerHub;
    public final String sessionId;

    public SessionRegisterCallback(DownloadObserverHub downloadObserverHub, String str) {
        this.observerHub = downloadObserverHub;
        this.sessionId = str;
    }

    @Override
    public final void onServiceReady(DownloadManager downloadManager) {
        DownloadObserverHub downloadObserverHub = this.observerHub;
        String str = this.sessionId;
        // Posted so that registration does not run inside onServiceConnected while the
        // pending-callback lock is held.
        ThreadManager.post(() -> DownloadObserverHub.registerSession(downloadObserverHub, downloadManager, str));
    }
}
