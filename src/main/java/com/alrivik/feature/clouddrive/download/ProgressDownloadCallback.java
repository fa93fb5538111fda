/*
 * Service-ready listener that stores a base path, task id and cookie when it is built. Once the
 * service is bound, it passes them with the binder to CloudDownloadManager.restartSessionIfNeed
 * through ThreadManager.execute.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class ProgressDownloadCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager manager;
    public final String basePath;
    /**
     * DownloadSessionCenter.submitTask fills this with its waitNum argument and fills basePath
     * with the session id.
     */
    public final long taskId;
    public final String cookie;

    public ProgressDownloadCallback(CloudDownloadManager manager, String basePath, long taskId, String cookie) {
        this.manager = manager;
        this.basePath = basePath;
        this.taskId = taskId;
        this.cookie = cookie;
    }

    @Override
    public void onServiceReady(IFileDownloadManager binder) {
        ThreadManager.execute(() -> CloudDownloadManager.restartSessionIfNeed(manager, binder, basePath, taskId, cookie));
    }
}
