package com.alrivik.files.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The runnable that a posted task is queued as. Without a pre-task it runs the task at once; with
 * one, it first runs the pre-task on the main thread or on the looper that posted the task, and
 * that then queues the task on its own handler.
 */
class FileThreadManager$2 implements Runnable {

    final Runnable val$preRunnable;

    final boolean val$needPostToMainThread;

    final Looper val$notifyLooper;

    final Handler val$handler;

    final Runnable val$task;

    FileThreadManager$2(Runnable preRunnable, boolean needPostToMainThread, Looper notifyLooper, Handler handler, Runnable task) {
        this.val$preRunnable = preRunnable;
        this.val$needPostToMainThread = needPostToMainThread;
        this.val$notifyLooper = notifyLooper;
        this.val$handler = handler;
        this.val$task = task;
    }

    @Override
    public void run() {
        if (this.val$preRunnable == null) {
            this.val$task.run();
            return;
        }
        Runnable preThenTask = () -> {
            this.val$preRunnable.run();
            this.val$handler.post(this.val$task);
        };
        if (this.val$needPostToMainThread || this.val$notifyLooper == FileThreadManager.mainHandler.getLooper()) {
            FileThreadManager.mainHandler.post(preThenTask);
            return;
        }
        new Handler(this.val$notifyLooper).post(preThenTask);
    }
}
