/*
 * Wraps a task so it runs only while StartupManager reports startup as not finished; once startup
 * has finished, run does nothing.
 */
package com.alrivik.main;

import scheduler.StartupManager;

public final class GuardedRunnable implements Runnable {
    public final Runnable task;

    public GuardedRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (!StartupManager.INSTANCE.isFinished()) {
            this.task.run();
        }
    }
}
