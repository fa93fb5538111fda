/*
 * Adapts an RxJava Observer to an Android ValueCallback: each emitted result goes to the callback,
 * and an error hands the callback null instead.
 */
package com.alrivik.business.stat.lorverex.database;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

class CallbackObserver implements Observer<LorveRexResult> {

    final ValueCallback<LorveRexResult> callback;

    CallbackObserver(ValueCallback<LorveRexResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(LorveRexResult result) {
        if (callback != null) {
            callback.onReceiveValue(result);
        } else {
            // With no callback this falls through to onError, which checks the callback again and
            // so does nothing.
            onError(null);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}
