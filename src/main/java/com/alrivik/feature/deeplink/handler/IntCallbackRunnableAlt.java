/*
 * Same behaviour as IntCallbackRunnable: running it passes the stored int, boxed as Integer, to
 * the raw ValueCallback given at construction.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

public final class IntCallbackRunnableAlt implements Runnable {

    public final ValueCallback callback;
    public final int value;

    public IntCallbackRunnableAlt(ValueCallback callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        Integer theValue = value;
        callback.onReceiveValue(theValue);
    }
}
