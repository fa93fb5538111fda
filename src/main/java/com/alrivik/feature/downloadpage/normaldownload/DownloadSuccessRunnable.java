/*
 * Continues a download after its check succeeded: it applies the manager's stored check result to
 * the dialog, picks the safety label from the dialog, starts the download and reports the web ad
 * download end.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

public final class DownloadSuccessRunnable implements Runnable {
    public final DownloadCheckCallback owner;
    public final String fileName;
    public final boolean silent;

    public DownloadSuccessRunnable(DownloadCheckCallback owner, String fileName, boolean silent) {
        this.owner = owner;
        this.fileName = fileName;
        this.silent = silent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCheckCallback owner = this.owner;
        DownloadDialogManager manager = owner.manager;
        DownloadDialogManager.getDialog(manager).applyCheckResult(DownloadDialogManager.getListener(manager));
        String safeType = DownloadDialogManager.getDialog(manager).isSafeDownload()
                ? DownloadDialogManager.getDialog(manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak" : "nor_down";
        CloudFileInfo task = owner.manager.task;
        // The check-applied flag is fixed at true here, while the fail path passes the return
        // value of applyCheckResult.
        DownloadDialogManager.startDownload(owner.manager, task, false, this.fileName, false, false, "2", safeType, true, this.silent);
        DownloadDialogManager.reportWebAdDownloadEnd(manager);
    }
}
