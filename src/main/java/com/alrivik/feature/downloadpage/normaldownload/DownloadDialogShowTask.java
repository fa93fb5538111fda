/*
 * Runs after a successful download check. It applies the result held by the manager to the dialog,
 * reports that the dialog was shown along with a safe-download label, then tells the manager the
 * check has finished. The result is read back through getCheckResult, so DownloadCheckCallback
 * must store it before posting this task.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;

public final class DownloadDialogShowTask implements Runnable {
    public final DownloadCheckCallback callback;

    public final String url;

    public final boolean autoOpen;

    public DownloadDialogShowTask(DownloadCheckCallback downloadCheckCallback, String url, boolean autoOpen) {
        this.callback = downloadCheckCallback;
        this.url = url;
        this.autoOpen = autoOpen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadCheckCallback downloadCheckCallback = this.callback;
        DownloadDialogManager downloadDialogManager = downloadCheckCallback.manager;
        DownloadDialogManager.getDialog(downloadDialogManager).applyCheckResult(DownloadDialogManager.getCheckResult(downloadDialogManager));
        // Safe check off gives nor_down, strong safety gives safe_down_strong, and otherwise the
        // label is safe_down_weak.
        String safeType = DownloadDialogManager.getDialog(downloadDialogManager).isSafeCheckEnabled() ? DownloadDialogManager.getDialog(downloadDialogManager).isStrongSafe() ? "safe_down_strong" : "safe_down_weak" : "nor_down";
        DownloadDialogManager downloadDialogManager2 = downloadCheckCallback.manager;
        DownloadTask downloadTask = downloadDialogManager2.currentTask;
        boolean autoOpen = this.autoOpen;
        // The ninth argument is fixed to true here, whereas DownloadFailRetryTask passes the value
        // returned by applyCheckResult.
        DownloadDialogManager.statDialogShow(downloadDialogManager2, downloadTask, false, this.url, false, false, "2", safeType, true, autoOpen);
        DownloadDialogManager.onCheckFinished(downloadDialogManager);
    }
}
