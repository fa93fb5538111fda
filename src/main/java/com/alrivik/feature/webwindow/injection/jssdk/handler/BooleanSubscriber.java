/*
 * Adapts a Boolean stream into SnapshotExportHandler.Result values handed to a ValueCallback2.
 * TRUE becomes Result(true), while FALSE, null or a stream error becomes Result(false).
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;

import io.reactivex.disposables.Disposable;
import reactive.Observer2;

class BooleanSubscriber implements Observer2 {
    final ValueCallback2 callback;

    BooleanSubscriber(SnapshotExportHandler.ExportSnapshot exportSnapshot, ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object obj) {
        Object flag;
        Object absent = null;
        // Only Boolean.TRUE sets the marker to 1; FALSE or null leave it null, which leads to
        // Result(false) below.
        if (Boolean.TRUE != ((Boolean) obj)) {
            flag = absent;
        } else {
            flag = 1;
        }
        if (flag == null) {
            this.callback.onReceiveValue(new SnapshotExportHandler.Result(false));
        } else {
            this.callback.onReceiveValue(new SnapshotExportHandler.Result(true));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // A stream error is reported as Result(false) instead of being rethrown, so the callback
        // still receives an answer.
        this.callback.onReceiveValue(new SnapshotExportHandler.Result(false));
    }
}
