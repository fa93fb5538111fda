/*
 * Delivers Boolean.FALSE to the held ValueCallback when run, so a false result can be posted as a
 * Runnable.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class ValueCallbackFalseRunnable implements Runnable {
    public final ValueCallback callback;

    public ValueCallbackFalseRunnable(ValueCallback callback, boolean ignore) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(Boolean.FALSE);
    }
}
