/*
 * Queued by CloudDownloadManager.applySession when the suspend state is -1. Once the download
 * service is bound, it runs CloudDownloadManager.runSuspendTasks through ThreadManager.execute,
 * which queues scans for the scope's suspended folder records.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class SuspendTasksListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;

    public SuspendTasksListener(CloudDownloadManager cloudDownloadManager) {
        this.downloader = cloudDownloadManager;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        ThreadManager.execute(() -> CloudDownloadManager.runSuspendTasks(cloudDownloadManager, downloadManager));
    }
}
