/*
 * Applies the result of fetching a cloud download task to a CloudDownloadDialog. A success is
 * stored, registered for video cache updates when the download is a video, and shown. While the
 * loading animation runs, the task is instead held as pending. A failure switches the dialog to
 * its fail state.
 */
package lordera.dialog;

import com.alrivik.feature.downloadpage.clouddrive.CloudDownloadTaskFetcher;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;

import downloadtask.DownloadTask;
import util.StringUtils2;

class DownloadResultCallback implements CloudDownloadTaskFetcher.Callback {
    final CloudDownloadDialog dialog;

    DownloadResultCallback(CloudDownloadDialog cloudDownloadDialog) {
        this.dialog = cloudDownloadDialog;
    }

    @Override
    public void onSuccess(
            DownloadTask downloadTask, String str) {
        // A result whose URL differs from the dialog's current download info is dropped, so a late
        // answer to an earlier request cannot overwrite the task.
        if (StringUtils2.isEqual(CloudDownloadDialog.getDownloadInfo(this.dialog).getUrl(), str)) {
            if (CloudDownloadDialog.getLoadingAnimator(this.dialog) == null || !CloudDownloadDialog.getLoadingAnimator(
                    this.dialog).isRunning()) {
                CloudDownloadDialog.setDownloadTask(this.dialog, downloadTask);
                // Only video downloads register the dialog with VideoCacheDatabaseManager, and
                // this happens before refreshDownloadState runs.
                if (CloudDownloadDialog.isVideoDownload(this.dialog)) {
                    VideoCacheDatabaseManager.getInstance()
                            .registerListener(this.dialog);
                }
                CloudDownloadDialog.refreshDownloadState(this.dialog);
                return;
            }
            // The loading animation is still running, so the task is applied once it ends
            CloudDownloadDialog.setPendingTask(this.dialog, downloadTask);
        }
    }

    @Override
    public void onFail() {
        // While the dialog is in state 3, a failure is ignored and the dialog keeps what it shows.
        if (CloudDownloadDialog.getState(this.dialog) != 3) {
            CloudDownloadDialog.showFailState(this.dialog);
        }
    }
}
