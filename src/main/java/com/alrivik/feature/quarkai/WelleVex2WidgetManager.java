package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

/**
 * Posted after the protocol dialog's agree button: reports TRUE to the result callback. A null
 * callback is tolerated.
 */
public final class WelleVex2WidgetManager implements Runnable {
    public final ValueCallback resultCallback;

    public WelleVex2WidgetManager(ValueCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (resultCallback != null) {
            resultCallback.onReceiveValue(Boolean.TRUE);
        }
    }
}
