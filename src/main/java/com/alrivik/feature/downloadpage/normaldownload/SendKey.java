package com.alrivik.feature.downloadpage.normaldownload;

import videotask.VideoCacheTask;

/**
 * Run on the UI thread by DownloadPagePresenter.onItemDelete for a video-cache task: cancels the
 * task through the presenter's video downloader.
 */
public final class SendKey implements Runnable {
    public final DownloadPagePresenter presenter;
    public final VideoCacheTask task;

    public SendKey(DownloadPagePresenter presenter, VideoCacheTask task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadPagePresenter.removeVideoCache(this.presenter, this.task);
    }
}
