/*
 * Delivers Boolean.FALSE to the wrapped callback when run, and does nothing when the callback is
 * null.
 */
package com.alrivik.feature.account;

import android.webkit.ValueCallback;

public final class FalseCallbackTask implements Runnable {
    public final ValueCallback callback;

    public FalseCallbackTask(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
