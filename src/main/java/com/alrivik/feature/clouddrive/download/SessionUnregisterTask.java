package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTaskFactory;

public final class SessionUnregisterTask implements Runnable {
    public final DownloadManager service;
    public final String sessionId;

    public SessionUnregisterTask(DownloadManager downloadManager, String str) {
        this.service = downloadManager;
        this.sessionId = str;
    }

    @Override
    public final void run() {
        DownloadManager downloadManager = this.service;
        String str = this.sessionId;
        try {
            // If unregisterSession throws, this session's folder tasks stay in the factory. Any
            // error is only logged.
            downloadManager.unregisterSession(str);
            CDFolderDownloadTaskFactory.getInstance().removeSession(str);
        } catch (Exception e) {
            ULog.e("CloudDriveDownloader", "[unregisterSession] " + str + ", error: " + e.getMessage());
        }
    }
}
