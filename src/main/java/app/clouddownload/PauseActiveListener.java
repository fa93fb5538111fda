/*
 * Holds a suspend state from CloudDownloadManager.restoreSessionState until the download service
 * is bound. It then runs CloudDownloadManager.runPauseActive with that state and the
 * IFileDownloadManager through ThreadManager.execute, which pauses active folder tasks and
 * suspends the scope's tasks.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class PauseActiveListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;
    public final int state;

    public PauseActiveListener(CloudDownloadManager cloudDownloadManager, int state) {
        this.downloader = cloudDownloadManager;
        this.state = state;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        final int state = this.state;
        ThreadManager.execute(() -> CloudDownloadManager.runPauseActive(cloudDownloadManager, downloadManager, state));
    }
}
