/*
 * Runs a wrapped task on whichever thread calls run, after setting that thread's priority. When
 * the task returns normally and both handler and callback are non-null, it posts the callback
 * through the handler.
 */
package com.bririlin.warmer.task;

import handler.MainThreadHandler;

class ThreadManager$2 implements Runnable {
    final MainThreadHandler handler;
    final Runnable callback;
    final Runnable task;
    final int priority;

    ThreadManager$2(int i, Runnable runnable, MainThreadHandler handler, Runnable runnable2) {
        this.priority = i;
        this.task = runnable;
        this.handler = handler;
        this.callback = runnable2;
    }

    @Override
    public void run() {
        // The new priority is never restored, so later work on the same pool thread keeps it
        // unless that work sets its own.
        android.os.Process.setThreadPriority(this.priority);
        try {
            this.task.run();
            if (this.handler != null && this.callback != null) {
                this.handler.post(this.callback);
            }
        } catch (Throwable th) {
            // failures of the task are ignored
        }
    }
}
