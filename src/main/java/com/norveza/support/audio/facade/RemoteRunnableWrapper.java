/*
 * Runs a Task2 as a Runnable, catching only RemoteException; unchecked exceptions from the task
 * still propagate.
 */
package com.norveza.support.audio.facade;

import android.os.RemoteException;

import d80.Task2;
import app.AppContext;

public final class RemoteRunnableWrapper implements Runnable {

    public final Task2 task;

    public RemoteRunnableWrapper(Task2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Task2 task = this.task;
        try {
            task.run();
        } catch (RemoteException ex) {
            // With AppContext.isDebug() true it is rethrown inside a RuntimeException; otherwise
            // it is silently dropped.
            if (AppContext.isDebug()) {
                throw new RuntimeException(ex);
            }
        }
    }
}
