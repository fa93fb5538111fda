/*
 * Stand-in for the start-up launcher library (com.bririlin.launcher.task), outside code that no
 * registry serves.
 */
package com.bririlin.launcher.task;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * A start task whose execute() runs on the main thread once its message queue next goes idle, so
 * it does not hold up the first frames. The idle handler removes itself after the one run.
 */
public abstract class IdleTask extends NormalTask {

    public IdleTask(int id, String name) {
        super(id, name);
    }

    @Override
    protected void dispatch(Runnable run) {
        MessageQueue.IdleHandler handler = () -> {
            run.run();
            return false;
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(handler);
        } else {
            // Looper.myQueue() only reaches the calling thread's queue, so the handler is
            // registered from the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(handler));
        }
    }
}
