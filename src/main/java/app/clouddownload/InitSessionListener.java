/*
 * Holds a session init request from CloudDownloadManager.setScope until the download service is
 * bound. name is the scope that setScope passed. onServiceReady hands it, with the manager and the
 * IFileDownloadManager, to CloudDownloadManager.runInitSession through ThreadManager.execute.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class InitSessionListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;
    public final String name;

    public InitSessionListener(CloudDownloadManager cloudDownloadManager, String name) {
        this.downloader = cloudDownloadManager;
        this.name = name;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        final String name = this.name;
        ThreadManager.execute(() -> CloudDownloadManager.runInitSession(cloudDownloadManager, downloadManager, name));
    }
}
