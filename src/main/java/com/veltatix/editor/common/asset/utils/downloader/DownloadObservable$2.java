/*
 * Posted to the UI thread to hand one request-level progress value to every observer of a
 * DownloadObservable, walking the observer list from its end.
 */
package com.veltatix.editor.common.asset.utils.downloader;

/**
 * 下载进度回调
 */
class DownloadObservable$2 implements Runnable {
    final DownloadObservable observable;
    final String key;
    final int progress;
    final DownloadManager.DownloadRequest2 request;

    DownloadObservable$2(DownloadObservable observable, String key, int progress, DownloadManager.DownloadRequest2 request) {
        this.observable = observable;
        this.key = key;
        this.progress = progress;
        this.request = request;
    }

    @Override
    public void run() {
        // Reverse order keeps indices valid if an observer removes itself while being notified.
        for (int i = this.observable.mObservers.size() - 1; i >= 0; i--) {
            ((DownloadListener2) this.observable.mObservers.get(i)).onProgress(this.key, this.progress, this.request);
        }
    }
}
