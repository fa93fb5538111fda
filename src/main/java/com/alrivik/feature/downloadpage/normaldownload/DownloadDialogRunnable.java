/*
 * Captures a manager, a cloud file and the silent flag, and when run shows the manager's download
 * dialog for that file with no task-state callback.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

public final class DownloadDialogRunnable implements Runnable {
    public final DownloadDialogManager owner;
    public final CloudFileInfo task;
    public final boolean silent;

    public DownloadDialogRunnable(DownloadDialogManager owner, CloudFileInfo task, boolean silent) {
        this.owner = owner;
        this.task = task;
        this.silent = silent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The null fourth argument is what separates this from the callback variant.
        DownloadDialogManager.showDownloadDialog(this.owner, this.task, this.silent, null);
    }
}
