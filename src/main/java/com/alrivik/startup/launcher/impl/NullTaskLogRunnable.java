/*
 * Runnable that logs an error naming a task id for which no task was provided.
 */
package com.alrivik.startup.launcher.impl;

import logging.Logger2;

public final class NullTaskLogRunnable implements Runnable{
    public final Integer taskId;

    public NullTaskLogRunnable(Integer taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        Logger2.e("provideTask id=" + taskId + " is null");
    }
}
