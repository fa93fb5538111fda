/*
 * Retries a download task when run. If the task wraps a DownloadTaskRecord, it first turns off
 * resuming on that record, then passes the task to retryTask on the adapter's listener, cast to
 * DownloadPage.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import downloader.DownloadTaskRecord;

public final class DownloadPageOpenRunnable implements Runnable {
    public final DownloadListViewAdapter$2 owner;
    public final DownloadTask2 task;

    public DownloadPageOpenRunnable(DownloadListViewAdapter$2 owner, DownloadTask2 downloadTask2) {
        this.owner = owner;
        this.task = downloadTask2;
    }

    @Override
    public final void run() {
        DownloadListViewAdapter$2 listener = this.owner;
        DownloadTask2 downloadTask = this.task;
        // A task with no wrapped record skips this step. The listener must be a DownloadPage, or
        // the cast throws ClassCastException.
        if (downloadTask.getWrappedTask(DownloadTaskRecord.class) != null) {
            downloadTask.getWrappedTask(DownloadTaskRecord.class).setResumable(false);
        }
        ((DownloadPage) DownloadListViewAdapter.getListener(listener.adapter)).retryTask(downloadTask);
    }
}
