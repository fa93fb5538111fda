/*
 * Runnable that reports Boolean.TRUE to the wrapped ValueCallback. ValueCallbackPoster schedules
 * it on the UI thread.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

public final class CallbackTrueRunnable implements Runnable {

    public final ValueCallback callback;

    public CallbackTrueRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue(Boolean.TRUE);
    }
}
