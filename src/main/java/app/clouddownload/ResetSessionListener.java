/*
 * Queued by CloudDownloadManager.release. When the download service is bound, it runs
 * CloudDownloadManager.runResetSession through ThreadManager.execute, which pauses active folder
 * tasks and removes the scope's tasks.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResetSessionListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;

    public ResetSessionListener(CloudDownloadManager cloudDownloadManager) {
        this.downloader = cloudDownloadManager;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        ThreadManager.execute(() -> CloudDownloadManager.runResetSession(cloudDownloadManager, downloadManager));
    }
}
