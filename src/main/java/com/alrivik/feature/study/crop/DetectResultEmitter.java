/*
 * ValueCallback bridge into a reactive stream: each received DetectResult2 is wrapped with
 * AsyncResult.of and passed to the emitter's onNext. It never calls onComplete or onError, and a
 * value of another type throws ClassCastException.
 */
package com.alrivik.feature.study.crop;

import android.webkit.ValueCallback;

import async.AsyncResult;
import reactive.Emitter2;

/**
 * Wrapper Emitter
 */
public final class DetectResultEmitter implements ValueCallback {
    public final Emitter2 emitter;

    public DetectResultEmitter(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object object) {
        AsyncResult asyncResult = AsyncResult.of((TopicDetector.DetectResult2) object);
        this.emitter.onNext(asyncResult);
    }
}
