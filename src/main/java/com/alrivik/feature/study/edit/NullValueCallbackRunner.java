/*
 * When run, calls the stored ValueCallback with null, so the callback can be handed to any
 * executor as a Runnable.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class NullValueCallbackRunner implements Runnable {
    public final ValueCallback callback;

    public NullValueCallbackRunner(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(null);
    }
}
