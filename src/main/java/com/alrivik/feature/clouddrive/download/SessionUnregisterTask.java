/*
 * Unregisters a session from the download service and then drops that session's folder download
 * tasks.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTaskFactory;

public final class SessionUnregisterTask implements Runnable {
    public final DownloadManager service;
    public final String sessionId;

    public SessionUnregisterTask(DownloadManager downloadManager, String sessionId) {
        this.service = downloadManager;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        DownloadManager downloadManager = this.service;
        String sessionId = this.sessionId;
        try {
            // The folder tasks are only removed if unregisterSession does not throw. Any exception
            // from either step is caught and logged, and the session id and message are kept.
            downloadManager.unregisterSession(sessionId);
            CDFolderDownloadTaskFactory.getInstance().removeSession(sessionId);
        } catch (Exception e) {
            ULog.e("CloudDriveDownloader", "[unregisterSession] " + sessionId + ", error: " + e.getMessage());
        }
    }
}
