/*
 * Receives the outcome of a download check and passes it on to DownloadDialogManager through a
 * posted task. A non-null result is stored on the manager and then shown by
 * DownloadDialogShowTask. A failure posts DownloadFailRetryTask, which builds its own failed
 * result.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import downloadcheck.DownloadCheckResult;
import downloadcheck.DownloadChecker;

class DownloadCheckCallback implements DownloadChecker.Callback {
    final DownloadDialogManager manager;
    final boolean autoOpen;
    final String url;

    DownloadCheckCallback(DownloadDialogManager downloadDialogManager, String url, boolean autoOpen) {
        this.manager = downloadDialogManager;
        this.url = url;
        this.autoOpen = autoOpen;
    }

    @Override
    public void onResult(DownloadCheckResult result) {
        // A null result is dropped. Nothing is stored or posted, so this callback never reaches
        // onCheckFinished for it.
        if (result != null) {
            DownloadDialogManager.setCheckResult(this.manager, result);
            ThreadManager.post(2, new DownloadDialogShowTask(this, this.url, this.autoOpen));
        }
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        ThreadManager.post(2, new DownloadFailRetryTask(this, this.url, this.autoOpen));
    }
}
