/*
 * Applies a priority to a download attempt on the manager's work executor. Only priority 1 is
 * acted on: if the attempt is still registered, the value is stored on it and, when a download
 * task exists, pushed to the downloader as HIGH. Any other value leaves the attempt unchanged.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;

public final class DownloadPriorityTask implements Runnable {
    public final ModelDownloadManager2.DownloadAttempt attempt;
    public final int priority;

    public DownloadPriorityTask(ModelDownloadManager2.DownloadAttempt attempt, int priority) {
        this.attempt = attempt;
        this.priority = priority;
    }

    @Override
    public final void run() {
        ModelDownloadManager2.DownloadAttempt downloadAttempt = this.attempt;
        int i = this.priority;
        if (i == 1) {
            if (ModelDownloadManager2.isAttemptRegistered(downloadAttempt.outer, downloadAttempt)) {
                downloadAttempt.priority = i;
                if (downloadAttempt.downloadTask != null) {
                    QuarkDownloader.getInstance().setTaskPriority(downloadAttempt.downloadTask.getId(), i == 1 ? Priority.HIGH : Priority.NORMAL, null);
                }
            }
        } else {
            downloadAttempt.getClass();
        }
    }
}
