/*
 * Defers one call to DownloadListViewAdapter.handleItemAction. The adapter, task, flag and message
 * are fixed when the runnable is built and are passed unchanged each time it runs.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

public final class ItemRefreshRunnable implements Runnable {
    public final boolean flag;
    public final String message;
    public final DownloadListViewAdapter owner;
    public final DownloadTask2 task;

    public ItemRefreshRunnable(DownloadListViewAdapter downloadListViewAdapter, DownloadTask2 downloadTask, boolean flag, String message) {
        this.owner = downloadListViewAdapter;
        this.task = downloadTask;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public final void run() {
        DownloadListViewAdapter.handleItemAction(this.owner, this.task, this.flag, this.message);
    }
}
