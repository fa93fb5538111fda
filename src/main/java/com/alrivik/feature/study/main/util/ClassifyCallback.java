/*
 * Turns a classification result into a sniffing outcome. It first posts a report of the elapsed
 * time, the class name, the passed-in time difference and the engine-ready flag through
 * ThreadManager. It then answers the ResultCallback: TEXT gives the stored path, while null or
 * UNKNOWN gives null. Any other value leaves the callback uncalled.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.detector.image.Classify;
import com.ucweb.common.util.thread.ThreadManager;

import filecheck.FileCheckReporter;

public final class ClassifyCallback implements ValueCallback {
    public final SnifferSingleImageHelper.ResultCallback callback;
    public final long startMillis;
    public final boolean initComplete;
    public final long timeDiff;
    public final String resultPath;

    public ClassifyCallback(long startMillis, long timeDiff, boolean initComplete, SnifferSingleImageHelper.ResultCallback resultCallback, String resultPath) {
        this.startMillis = startMillis;
        this.timeDiff = timeDiff;
        this.initComplete = initComplete;
        this.callback = resultCallback;
        this.resultPath = resultPath;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The cast throws ClassCastException if the delivered value is not a Classify.
        Classify classify = (Classify) object;
        // Elapsed time is measured from the start time passed in to the moment the result arrives,
        // before any reporting work is queued.
        long elapsedMillis = System.currentTimeMillis() - startMillis;
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // A missing result is reported as the literal "null" so the report still gets a
                // name.
                String className = classify == null ? "null" : classify.getName();
                FileCheckReporter.reportClassifyResult(elapsedMillis, className, timeDiff, initComplete);
            }
        });
        SnifferSingleImageHelper.ResultCallback resultCallback = callback;
        // This null check has to come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (classify == null) {
            resultCallback.onResult(null);
            return;
        }
        switch (classify) {
            case TEXT:
                resultCallback.onResult(resultPath);
                break;
            case UNKNOWN:
                resultCallback.onResult(null);
                break;
            default:
                break;
        }
    }
}
