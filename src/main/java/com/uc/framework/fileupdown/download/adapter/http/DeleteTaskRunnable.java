/*
 * Deletes one downloader task identified by a numeric reference id, optionally with its file. It
 * logs the attempt and any failure through the owning HTTP adapter's logger.
 */
package com.uc.framework.fileupdown.download.adapter.http;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.DownloadLog.DownloadLogger;
import com.uc.quark.QuarkDownloader;


class DeleteTaskRunnable implements Runnable {
    final HttpFileDownloadImpl impl;
    final String dlRefId;
    final boolean deleteFile;

    DeleteTaskRunnable(HttpFileDownloadImpl impl, String dlRefId, boolean deleteFile) {
        this.impl = impl;
        this.dlRefId = dlRefId;
        this.deleteFile = deleteFile;
    }

    @Override
    public void run() {

        HttpFileDownloadImpl owner = impl;
        boolean cascade = deleteFile;
        String refId = dlRefId;

        try {
            // An empty or null id does nothing and logs nothing.
            if (!TextUtils.isEmpty(refId)) {
                DownloadLogger logger = HttpFileDownloadImpl.getLogger(owner);
                logger.logInfo("deleteTask", "dlRefId", refId, "deleteFile", cascade);
                // A non-numeric id throws here and is caught below, where it is logged as a
                // deleteTask error.
                int taskId = Integer.parseInt(refId);
                QuarkDownloader.Task task = QuarkDownloader.getInstance().getTask(taskId);
                // Ids with no live task are skipped without error.
                if (task != null) {
                    QuarkDownloader.getInstance().deleteTask(taskId, cascade);
                }
            }
        } catch (Exception e) {
            HttpFileDownloadImpl.getLogger(owner).logErrorMsg("deleteTask", e.toString(), "dlRefId", refId, "deleteFile", cascade);
        }

    }
}
