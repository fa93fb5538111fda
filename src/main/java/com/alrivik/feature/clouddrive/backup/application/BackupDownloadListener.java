/*
 * Waits for the cloud download service to become ready, then marks the download task for the
 * stored URL and save path with the flag value true, through a CDAppBackupHelper$1 run by
 * ThreadManager.execute.
 */
package com.alrivik.feature.clouddrive.backup.application;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class BackupDownloadListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final String savePath;
    public final String url;

    public BackupDownloadListener(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    @Override // com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager.ServiceReadyListener
    public final void onServiceReady(IFileDownloadManager fileDownloadManager2) {
        // The manager given to the callback goes straight into the task; this listener keeps no
        // reference to it.
        ThreadManager.execute(new CDAppBackupHelper$1(fileDownloadManager2, this.url, this.savePath));
    }
}
