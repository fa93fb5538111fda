/*
 * Runs when the download check fails. It builds an unsuccessful DownloadCheckResult, stores it on
 * the manager and applies it to the dialog as if the checker had returned it. It then reports the
 * dialog shown and finishes the check in the same order as DownloadDialogShowTask.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;

import downloadcheck.DownloadCheckResult;

public final class DownloadFailRetryTask implements Runnable {
    public final DownloadCheckCallback callback;

    public final String url;

    public final boolean autoOpen;

    public DownloadFailRetryTask(DownloadCheckCallback downloadCheckCallback, String url, boolean autoOpen) {
        this.callback = downloadCheckCallback;
        this.url = url;
        this.autoOpen = autoOpen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCheckCallback downloadCheckCallback = this.callback;
        DownloadCheckResult checkResult = new DownloadCheckResult();
        // Only success is set; every other field keeps the default of a freshly constructed
        // DownloadCheckResult.
        checkResult.success = false;
        DownloadDialogManager downloadDialogManager = downloadCheckCallback.manager;
        DownloadDialogManager.setCheckResult(downloadDialogManager, checkResult);
        // Whether the dialog accepted the result is kept and passed to statDialogShow, in the slot
        // where the success path always passes true.
        boolean applied = DownloadDialogManager.getDialog(downloadDialogManager).applyCheckResult(checkResult);
        String safeType = DownloadDialogManager.getDialog(downloadDialogManager).isSafeCheckEnabled() ? DownloadDialogManager.getDialog(downloadDialogManager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak" : "nor_down";
        DownloadTask downloadTask = downloadDialogManager.currentTask;
        boolean autoOpen = this.autoOpen;
        DownloadDialogManager.statDialogShow(downloadDialogManager, downloadTask, false, this.url, false, false, "2", safeType, applied, autoOpen);
        DownloadDialogManager.onCheckFinished(downloadDialogManager);
    }
}
