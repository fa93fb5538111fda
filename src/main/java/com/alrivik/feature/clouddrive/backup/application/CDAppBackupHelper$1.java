/*
 * Runnable that sets the task flag to true on one download manager for a single URL and save path
 * pair.
 */
package com.alrivik.feature.clouddrive.backup.application;

import com.uc.framework.fileupdown.download.IFileDownloadManager;

class CDAppBackupHelper$1 implements Runnable {
    final String val$savePath;
    final IFileDownloadManager val$downloader;
    final String val$url;

    CDAppBackupHelper$1(IFileDownloadManager fileDownloadManager2, String string, String string2) {
        this.val$downloader = fileDownloadManager2;
        this.val$url = string;
        this.val$savePath = string2;
    }

    @Override
    public void run() {
        // Any Throwable from setTaskFlag ends here, so the caller gets no result or error either
        // way.
        try {
            this.val$downloader.setTaskFlag(this.val$url, this.val$savePath, true);
        } catch (Throwable ignored) {
        }
    }
}
