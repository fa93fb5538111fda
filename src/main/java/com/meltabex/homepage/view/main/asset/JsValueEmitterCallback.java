/*
 * Android ValueCallback that wraps the received value, expected to be a String, in an EmptyResult.
 * It emits that result once on the emitter captured at construction and then completes the
 * emitter.
 */
package com.meltabex.homepage.view.main.asset;

import android.webkit.ValueCallback;

import reactive.Emitter2;
import result.EmptyResult;

public final class JsValueEmitterCallback implements ValueCallback {
    public final Emitter2 emitter;

    public JsValueEmitterCallback(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast accepts null, and a null value is passed unchanged to EmptyResult.of.
        EmptyResult result = EmptyResult.of((String) obj);
        Emitter2 emitter = this.emitter;
        emitter.onNext(result);
        emitter.onComplete();
    }
}
