/*
 * Restarts downloader task id through the presenter's downloader, passing false to startTask, when
 * the callback receives true; false leaves the task alone.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

class ResumeTaskCallback implements ValueCallback<Boolean> {
    final DownloadPagePresenter presenter;
    final int id;

    ResumeTaskCallback(final DownloadPagePresenter presenter, int id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        if (aBoolean) {
            DownloadPagePresenter.getDownloader(presenter).startTask(id, false);
        }
    }
}
