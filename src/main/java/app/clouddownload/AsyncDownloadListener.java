/*
 * Holds a download request from CloudDownloadManager.download until the download service is bound.
 * onServiceReady then passes the IFileDownloadManager, the stored manager and the record list to
 * CloudDownloadManager.runAsyncDownload through ThreadManager.execute. The tasks are created
 * there, not in this callback.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class AsyncDownloadListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;
    public final List records;

    public AsyncDownloadListener(CloudDownloadManager cloudDownloadManager, List list) {
        this.downloader = cloudDownloadManager;
        this.records = list;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        final List list = this.records;

        ThreadManager.execute(() -> CloudDownloadManager.runAsyncDownload(cloudDownloadManager, downloadManager, list));
    }
}
