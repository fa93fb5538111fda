/*
 * Captures the manager, a cloud file, the silent flag and a task state so the manager's download
 * dialog can be shown for that file later, when the runnable runs.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import clouddownload.DownloadTaskState;

public final class DownloadDialogCallbackRunnable implements Runnable {
    public final DownloadDialogManager owner;
    public final CloudFileInfo task;
    public final boolean silent;
    public final DownloadTaskState callback;

    public DownloadDialogCallbackRunnable(DownloadDialogManager owner, CloudFileInfo task, boolean silent, DownloadTaskState callback) {
        this.owner = owner;
        this.task = task;
        this.silent = silent;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Same call as DownloadDialogRunnable makes, except that the captured state is passed
        // instead of null.
        DownloadDialogManager.showDownloadDialog(this.owner, this.task, this.silent, this.callback);
    }
}
