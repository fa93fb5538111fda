package com.uc.application.pelvedor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The worker thread of a script instance: every task of the instance runs on it, in order, so the
 * script context is only touched from one thread.
 */
public class TaskQueue {

    /** The thread and the handler that runs its tasks. */
    public static final class Worker {
        public final HandlerThread thread;
        public final Handler handler;

        Worker(String name) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public final Worker worker;

    public TaskQueue(String name) {
        worker = new Worker(name);
    }

    public void post(Runnable task) {
        worker.handler.post(task);
    }

    /** Stops the thread once the tasks already queued have run. */
    public void quit() {
        worker.thread.quitSafely();
    }
}
