/*
 * Runnable that reports success to val$callback and then opens a file whose path is val$path
 * joined to callGetFileName's result.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;

import java.io.File;

class DownloadDialogManager$18 implements Runnable {
    final DownloadDialogConstants.DownloadCallback val$callback;
    final DownloadDialogManager this$0;
    final String val$path;

    DownloadDialogManager$18(DownloadDialogManager this$02, DownloadDialogConstants.DownloadCallback downloadCallback, String path) {
        this.this$0 = this$02;
        this.val$callback = downloadCallback;
        this.val$path = path;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.val$callback.onSuccess();
        DownloadDialogManager downloadDialogManager = this.this$0;
        String path = this.val$path;
        // The name is read when run() executes, not when the Runnable is built. Example: val$path
        // "/sdcard/Download" and name "a.pdf" give "/sdcard/Download/a.pdf" with Android's "/"
        // separator.
        DownloadDialogManager.callOpenFile(downloadDialogManager, path + File.separator + DownloadDialogManager.callGetFileName(this.this$0));
    }
}
