/*
 * Holds a delete request from CloudDownloadManager.deleteTasks until the download service is
 * bound. It then passes the manager, the record list, the deleteWithFile flag and the
 * IFileDownloadManager to CloudDownloadManager.runDeleteTasks through ThreadManager.execute.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class DeleteTasksListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;
    public final boolean deleteWithFile;
    public final List records;

    public DeleteTasksListener(CloudDownloadManager cloudDownloadManager, List list, boolean deleteWithFile) {
        this.downloader = cloudDownloadManager;
        this.records = list;
        this.deleteWithFile = deleteWithFile;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        final List list = this.records;
        final boolean deleteWithFile = this.deleteWithFile;

        // runDeleteTasks casts each list item to JSONObject, so the list must hold only that type,
        // or the batch is logged as failed.
        ThreadManager.execute(() -> CloudDownloadManager.runDeleteTasks(cloudDownloadManager, list, deleteWithFile, downloadManager));
    }
}
