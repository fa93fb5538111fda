/*
 * Delivers null to the held ValueCallback when run, so an empty result can be posted as a
 * Runnable.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class ValueCallbackNullRunnable implements Runnable {
    public final ValueCallback callback;

    public ValueCallbackNullRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(null);
    }
}
