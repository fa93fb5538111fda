/*
 * Runnable that always reports Boolean true to the given callback when it runs; the callback must
 * not be null.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.webkit.ValueCallback;

public final class TrueResultRunnable implements Runnable {
    public final ValueCallback callback;

    public TrueResultRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        Boolean result = true;
        this.callback.onReceiveValue(result);
    }
}
