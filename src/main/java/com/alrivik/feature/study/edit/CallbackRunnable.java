/*
 * Holds a callback and a boolean, and passes the boolean to that callback, boxed, each time the
 * runnable is run.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class CallbackRunnable implements Runnable {
    public final ValueCallback callback;
    public final boolean value;

    public CallbackRunnable(ValueCallback valueCallback, boolean value) {
        this.callback = valueCallback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(Boolean.valueOf(value));
    }
}
