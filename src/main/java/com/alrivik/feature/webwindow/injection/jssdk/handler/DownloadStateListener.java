/*
 * Bridges download state changes into an emitter. It emits one AsyncResult and completes when the
 * task reaches one of two states, and it ignores every other state and both long values.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import async.AsyncResult;
import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import emitters.BaseEmitter;
import reactive.Emitter2;

public final class DownloadStateListener implements DownloadListener2 {
    public final Emitter2 val$e;

    public DownloadStateListener(Emitter2 emitter) {
        this.val$e = emitter;
    }

    @Override // app.downloader.DownloadListener2
    public final void onStateChange(DownloadTask2 downloadTask, int i, long j, long j2) {
        BaseEmitter emitter = this.val$e;
        // State -3 emits the task's message; state -1 emits an empty result.
        if (i == -3) {
            emitter.onNext(AsyncResult.of(downloadTask.getMessage()));
            emitter.onComplete();
        } else if (i == -1) {
            emitter.onNext(AsyncResult.of(null));
            emitter.onComplete();
        }
    }
}
