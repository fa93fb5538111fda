package com.alrivik.feature.heartrate;

import android.webkit.ValueCallback;

import reactive.Emitter2;

/**
 * The download of the detection module ended: its outcome goes on to the module-loading chain;
 * a failure is also recorded.
 */
final class ErrorHandler implements ValueCallback<Boolean> {
    private final HeartRateDetectManager manager;
    private final Emitter2<Boolean> emitter;

    ErrorHandler(HeartRateDetectManager manager, Emitter2<Boolean> emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onReceiveValue(Boolean success) {
        if (success != Boolean.TRUE) {
            com.ucweb.common.util.thread.ThreadManager.execute(new heartratesupport.ToolPanelCallback(null, "download_error"));
        }
        emitter.onNext(success == Boolean.TRUE);
    }
}
