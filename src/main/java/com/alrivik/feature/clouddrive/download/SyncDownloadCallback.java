/*
 * Service-ready listener that passes the bound download service and the stored
 * CloudDownloadManager to CloudDownloadManager.configureConsumerModeOf through
 * ThreadManager.execute.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class SyncDownloadCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager manager;

    public SyncDownloadCallback(CloudDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceReady(IFileDownloadManager binder) {
        ThreadManager.execute(() -> CloudDownloadManager.configureConsumerModeOf(manager, binder));
    }
}
