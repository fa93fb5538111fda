package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

/**
 * Posted after the protocol dialog's disagree button: reports FALSE to the result callback. A
 * null callback is tolerated.
 */
public final class BackupDevice implements Runnable {
    public final ValueCallback resultCallback;

    public BackupDevice(ValueCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (resultCallback != null) {
            resultCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
