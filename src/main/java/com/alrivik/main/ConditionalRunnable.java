/*
 * Wraps a Runnable and runs it only while StartupManager.instance reports startup as not finished;
 * afterwards run does nothing.
 */
package com.alrivik.main;

import scheduler.StartupManager;

public final class ConditionalRunnable implements Runnable {

    public final Runnable delegate;

    public ConditionalRunnable(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        if (!StartupManager.instance.isFinished()) {
            this.delegate.run();
        }
    }
}
