/*
 * Holds a resume request from CloudDownloadManager.resumeDownload until the download service is
 * bound. It then passes the record id and its group flag to CloudDownloadManager.runResumeTask
 * through ThreadManager.execute. A group record resumes by a folder scan, and any other record by
 * auto-resume.
 */
package app.clouddownload;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResumeTaskListener implements CloudDownloadServiceManager.ServiceReadyListener {
    public final CloudDownloadManager downloader;
    public final boolean isGroup;
    public final String recordId;

    public ResumeTaskListener(CloudDownloadManager cloudDownloadManager, boolean isGroup, String recordId) {
        this.downloader = cloudDownloadManager;
        this.isGroup = isGroup;
        this.recordId = recordId;
    }

    @Override
    public final void onServiceReady(IFileDownloadManager downloadManager) {
        final CloudDownloadManager cloudDownloadManager = this.downloader;
        final boolean isGroup = this.isGroup;
        final String recordId = this.recordId;

        ThreadManager.execute(() -> CloudDownloadManager.runResumeTask(cloudDownloadManager, isGroup, recordId, downloadManager));
    }
}
