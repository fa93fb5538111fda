/*
 * Runnable that delivers Boolean false to the given ValueCallback; the callback must be non-null
 * when it runs.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.webkit.ValueCallback;

public final class ReceiveFalseTask implements Runnable {
    public final ValueCallback callback;

    public ReceiveFalseTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.valueOf(false));
    }
}
