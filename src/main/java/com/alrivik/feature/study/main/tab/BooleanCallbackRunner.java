/*
 * Adapts a Runnable to a WebView ValueCallback. The runnable runs only when the delivered value is
 * Boolean true. A null or non-Boolean value throws.
 */
package com.alrivik.feature.study.main.tab;

import android.webkit.ValueCallback;

public final class BooleanCallbackRunner implements ValueCallback {
    public final Runnable callback;

    public BooleanCallbackRunner(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.callback.run();
        }
    }
}
