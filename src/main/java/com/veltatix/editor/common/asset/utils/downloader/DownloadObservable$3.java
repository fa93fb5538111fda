/*
 * Delivers request success to every observer of a DownloadObservable. The reverse walk matters
 * because ForwardingListener unregisters itself from inside onSuccess.
 */
package com.veltatix.editor.common.asset.utils.downloader;

class DownloadObservable$3 implements Runnable {
    final DownloadObservable observable;
    final String key;
    final DownloadManager.DownloadRequest2 request;

    DownloadObservable$3(DownloadObservable observable, String key, DownloadManager.DownloadRequest2 request) {
        this.observable = observable;
        this.key = key;
        this.request = request;
    }

    @Override
    public void run() {
        for (int i = this.observable.mObservers.size() - 1; i >= 0; i--) {
            ((DownloadListener2) this.observable.mObservers.get(i)).onSuccess(this.key, this.request);
        }
    }
}
