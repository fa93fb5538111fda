/*
 * Wraps a Task2 as a Runnable that catches RemoteException only; other exceptions thrown by the
 * task pass through.
 */
package com.norveza.support.audio.facade;

import android.os.RemoteException;

import d80.Task2;
import app.AppContext;

public final class RemoteTaskRunner implements Runnable {
    
    public final Task2 task;
    
    public RemoteTaskRunner(Task2 task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        Task2 task = this.task;
        try {
            task.run();
        } catch (RemoteException ex) {
            // Debug mode, as reported by AppContext.isDebug(), turns the failure into a
            // RuntimeException; otherwise run ends quietly.
            if (AppContext.isDebug()) {
                throw new RuntimeException(ex);
            }
        }
    }
}
