/*
 * The export continuation that hands Boolean.TRUE to the stored callback; prepareAndExport runs it
 * at the end of the gate.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

public final class TrueValueRunnable implements Runnable {
    public final ValueCallback callback;

    public TrueValueRunnable(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onReceiveValue(Boolean.TRUE);
    }
}
