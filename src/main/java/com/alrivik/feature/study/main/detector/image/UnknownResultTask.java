/*
 * Reports Classify.UNKNOWN to a callback when run; DetectCallback.onError posts it to the UI
 * thread after an engine error.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

public final class UnknownResultTask implements Runnable {
    public final ValueCallback callback;

    public UnknownResultTask(ValueCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        callback.onReceiveValue(Classify.UNKNOWN);
    }
}
