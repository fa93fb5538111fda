/*
 * Service-ready listener that passes the bound download service and the stored
 * CloudDownloadManager to CloudDownloadManager.configureConsumerModeFor through
 * ThreadManager.execute, not inside onServiceReady.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class DownloadFinishedForwarder implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager manager;

    public DownloadFinishedForwarder(CloudDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceReady(IFileDownloadManager binder) {
        ThreadManager.execute(() -> CloudDownloadManager.configureConsumerModeFor(manager, binder));
    }
}
