/*
 * Continues a download after its check failed: it builds a check result marked invalid, stores it
 * on the manager, applies it to the dialog and starts the download anyway with a safety label
 * taken from the dialog, then reports the web ad download end.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

import downloadcheck.DownloadCheckResult;

public final class DownloadFailRunnable implements Runnable {
    public final DownloadCheckCallback owner;
    public final String fileName;
    public final boolean silent;

    public DownloadFailRunnable(DownloadCheckCallback owner, String fileName, boolean silent) {
        this.owner = owner;
        this.fileName = fileName;
        this.silent = silent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCheckCallback owner = this.owner;
        DownloadCheckResult checkResult = new DownloadCheckResult();
        checkResult.valid = false;
        DownloadDialogManager manager = owner.manager;
        DownloadDialogManager.setListener(manager, checkResult);
        boolean applied = DownloadDialogManager.getDialog(manager).applyCheckResult(checkResult);
        String safeType = DownloadDialogManager.getDialog(manager).isSafeDownload()
                ? DownloadDialogManager.getDialog(manager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak" : "nor_down";
        CloudFileInfo task = manager.task;
        // Unlike the success path, the flag after the safety label is whatever applyCheckResult
        // returned rather than a fixed true.
        DownloadDialogManager.startDownload(manager, task, false, this.fileName, false, false, "2", safeType, applied, this.silent);
        DownloadDialogManager.reportWebAdDownloadEnd(manager);
    }
}
