/*
 * Runs one queued file task. It first drops the task from the manager's pending map, then runs it
 * and logs any Exception it throws. If a completion callback was given, it then posts that
 * callback either to the main handler or to a handler on the recorded looper.
 */
package com.alrivik.files.util;

import android.os.Handler;
import android.os.Looper;

import logging.Logger2;

class FileThreadManager$1 implements Runnable {

    final boolean val$needPostToMainThread;

    final Looper val$notifyLooper;

    final Runnable val$runnable;

    final Runnable val$task;

    FileThreadManager$1(Runnable task, Runnable runnable, boolean needPostToMainThread, Looper notifyLooper) {
        this.val$task = task;
        this.val$runnable = runnable;
        this.val$needPostToMainThread = needPostToMainThread;
        this.val$notifyLooper = notifyLooper;
    }

    @Override
    public void run() {
        // The key is the caller's original Runnable, the same key postTask stores. The removal
        // holds the class lock that postTask holds while inserting.
        synchronized (FileThreadManager.class) {
            FileThreadManager.pendingTasks.remove(this.val$task);
        }
        try {
            this.val$task.run();
        } catch (Exception e) {
            Logger2.logException("", e);
        }
        if (this.val$runnable != null) {
            // Comparing with the main looper reuses mainHandler instead of building a new Handler.
            // postTask creates mainHandler before it builds this object, so it is set here. When
            // postTask builds this object it passes a null callback, so this branch is skipped.
            if (this.val$needPostToMainThread || this.val$notifyLooper == FileThreadManager.mainHandler.getLooper()) {
                FileThreadManager.mainHandler.post(this.val$runnable);
                return;
            }
            Handler postToHandler = new Handler(this.val$notifyLooper);
            postToHandler.post(this.val$runnable);
        }
    }
}
