/*
 * Service-ready listener that hands CloudDownloadManager.resumeSessionOf, for the one scope given
 * at construction, to ThreadManager.execute once the download service binder is available.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class PauseDownloadCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager manager;
    public final String scope;

    public PauseDownloadCallback(CloudDownloadManager manager, String scope) {
        this.manager = manager;
        this.scope = scope;
    }

    @Override
    public void onServiceReady(IFileDownloadManager binder) {
        ThreadManager.execute(() -> CloudDownloadManager.resumeSessionOf(manager, binder, scope));
    }
}
