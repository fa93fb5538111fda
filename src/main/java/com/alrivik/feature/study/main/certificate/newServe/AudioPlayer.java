package com.alrivik.feature.study.main.certificate.newServe;

import android.util.Log;

import io.reactivex.functions.Action;

/**
 * The completion step of a model loading stream: it records that the stream finished (the
 * loaded result itself is handled by the stream's value step).
 */
public final class AudioPlayer implements Action {

    private static final String TAG = "ModelLoad";

    private volatile boolean completed;

    @Override
    public void run() {
        completed = true;
        Log.i(TAG, "model loading completed");
    }

    public boolean isCompleted() {
        return completed;
    }
}
