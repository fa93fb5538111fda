/*
 * Download listener that turns DownloadTask2 state changes into DownloadCallback updates and opens
 * the file when the task ends. State -3 takes the completion path, -1 the failure path, and 3
 * reports progress for archive types only. Other states are ignored. On both completion and
 * failure the listener removes itself from QuarkDownloader. Document-type tasks are also removed
 * from the downloader's task list at that point.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

class DownloadDialogManager$19 implements DownloadListener2 {
    final DownloadDialogConstants.DownloadCallback val$callback;
    final DownloadDialogManager this$0;

    DownloadDialogManager$19(DownloadDialogManager this$02, DownloadDialogConstants.DownloadCallback downloadCallback) {
        this.this$0 = this$02;
        this.val$callback = downloadCallback;
    }

    @Override // app.downloader.DownloadListener2
    public void onStateChange(final DownloadTask2 downloadTask2, int i, long j, long j2) {
        DownloadDialogManager downloadDialogManager = this.this$0;
        DownloadDialogConstants.DownloadCallback downloadCallback = this.val$callback;
        if (i != -3) {
            if (i != -1) {
                // Progress is sent only when a callback exists and the task's file type is an
                // archive type.
                if (i == 3 && downloadCallback != null && DownloadDialogManager.isArchiveType(downloadDialogManager.task.fileType)) {
                    // The percentage is j/j2 × 100, raised to the manager's getProgress value if
                    // that is higher. Example: j=250 and j2=1000 give 25, but if getProgress
                    // returns 40 the callback receives 40.
                    downloadCallback.onProgress(Math.max(DownloadDialogManager.getProgress(downloadDialogManager), (int) (((float) j) / j2 * 100.0f)), true);
                }
            } else {
                // The callback is reset to 0 before onError, and both calls are skipped when there
                // is no callback.
                if (downloadCallback != null) {
                    downloadCallback.onProgress(0, false);
                    downloadCallback.onError();
                }
                // On failure removeTask gets true, while the success paths pass false.
                if (DownloadDialogManager.isDocumentType(downloadDialogManager.task.fileType)) {
                    QuarkDownloader.getInstance().removeTask(downloadTask2.getId(), true);
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_fail), 1);
                // The toast and the listener removal happen whether or not a callback exists.
                QuarkDownloader.removeListener(this);
            }
        } else {
            // Archive types show a full bar at once. onSuccess, task removal and opening the file
            // then wait 300 ms on the UI thread.
            if (DownloadDialogManager.isArchiveType(downloadDialogManager.task.fileType)) {
                downloadCallback.onProgress(100, true);
                // downloadTask2 is a final parameter, so the delayed Runnable can use it.
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        DownloadDialogManager$19.this.val$callback.onSuccess();
                        DownloadDialogManager downloadDialogManager2 = DownloadDialogManager$19.this.this$0;
                        if (DownloadDialogManager.isDocumentType(downloadDialogManager2.task.fileType)) {
                            QuarkDownloader.getInstance().removeTask(downloadTask2.getId(), false);
                        }
                        // The task's getMessage() value is what callOpenFile receives as the file
                        // to open.
                        DownloadDialogManager.callOpenFile(downloadDialogManager2, downloadTask2.getMessage());
                    }
                }, 300L);
            } else {
                // Non-archive types report success, remove document tasks and open the file
                // straight away.
                downloadCallback.onSuccess();
                if (DownloadDialogManager.isDocumentType(downloadDialogManager.task.fileType)) {
                    QuarkDownloader.getInstance().removeTask(downloadTask2.getId(), false);
                }
                DownloadDialogManager.callOpenFile(downloadDialogManager, downloadTask2.getMessage());
            }
            // For archives the listener is removed before the delayed Runnable has run.
            QuarkDownloader.removeListener(this);
        }
    }
}
