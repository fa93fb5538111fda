package com.uc.compass.base.task;

/** A named piece of background work; schedule() runs it on the container's task pool. */
public abstract class Task implements Runnable {
    public abstract void execute();

    public abstract String getName();

    @Override
    public void run() {
        execute();
    }

    public void schedule() {
        TaskRunner.postTask(this);
    }
}
