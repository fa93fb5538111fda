/*
 * Delivers one Classify result to a ValueCallback when run; MeltaBexDetector.DetectCallback posts
 * it with ThreadManager.runOnUiThread so that onReceiveValue runs on the UI thread.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

import java.util.Objects;

public final class ClassifyResultTask implements Runnable {

    public final ValueCallback callback;

    public final Classify classify;

    public ClassifyResultTask(ValueCallback valueCallback, Classify classify) {
        this.callback = valueCallback;
        this.classify = classify;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ValueCallback valueCallback = this.callback;
        Classify classify = this.classify;
        Objects.toString(valueCallback);
        // callback must be non-null here; DetectCallback checks that before posting this task.
        valueCallback.onReceiveValue(classify);
    }
}
