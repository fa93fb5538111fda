/*
 * WebView ValueCallback that turns each received String into an EmptyResult. It pushes that single
 * value to the captured emitter and then signals completion, so the emitter receives exactly one
 * onNext before onComplete.
 */
package com.meltabex.homepage.view.main.asset;

import android.webkit.ValueCallback;

import reactive.Emitter2;
import result.EmptyResult;

public final class JsValueSingleEmitterCallback implements ValueCallback {
    public final Emitter2 emitter;

    public JsValueSingleEmitterCallback(Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A non-String value fails this cast with ClassCastException before anything is emitted.
        EmptyResult result = EmptyResult.of((String) obj);
        Emitter2 emitter = this.emitter;
        emitter.onNext(result);
        emitter.onComplete();
    }
}
