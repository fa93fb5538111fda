/*
 * Stand-in for the start-up launcher library (com.bririlin.launcher.task), outside code that no
 * registry serves.
 */
package com.bririlin.launcher.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A start task whose execute() runs on the main thread: at once when started there, else posted to
 * the main looper.
 */
public abstract class MainThreadTask extends NormalTask {

    public MainThreadTask(int id, String name) {
        super(id, name);
    }

    @Override
    protected void dispatch(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
