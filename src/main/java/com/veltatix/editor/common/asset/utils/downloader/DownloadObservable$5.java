/*
 * Delivers a request start event to every observer, walking from the list's end; it is posted once
 * per file that starts downloading, never for requests served fully from disk.
 */
package com.veltatix.editor.common.asset.utils.downloader;

class DownloadObservable$5 implements Runnable {
    final DownloadObservable observable;
    final String key;
    final DownloadManager.DownloadRequest2 request;

    DownloadObservable$5(DownloadObservable observable, String key, DownloadManager.DownloadRequest2 request) {
        this.observable = observable;
        this.key = key;
        this.request = request;
    }

    @Override
    public void run() {
        for (int i = this.observable.mObservers.size() - 1; i >= 0; i--) {
            ((DownloadListener2) this.observable.mObservers.get(i)).onStart(this.key, this.request);
        }
    }
}
