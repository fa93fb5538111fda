/*
 * Stand-in for the start-up launcher library (com.bririlin.launcher.task), outside code that no
 * registry serves. It gives the program's start tasks their base: an id, a name, execute(), and a
 * start() that runs execute() once on the thread the task's kind says.
 */
package com.bririlin.launcher.task;

import com.taobao.android.job.core.task.d_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of every start task: the id it has in the launcher's task graph, a name for logs and
 * traces, and the work in {@link #execute()}. {@link #start()} hands the work to the thread of the
 * task's kind (see {@link #dispatch(Runnable)}); the work runs once however often start is called.
 */
public abstract class NormalTask implements d_2<Integer, Void> {

    private final int mTaskId;
    private final String mName;
    private final AtomicBoolean mStarted = new AtomicBoolean(false);
    private volatile boolean mFinished;
    private volatile Throwable mError;

    protected NormalTask(int id, String name) {
        mTaskId = id;
        mName = name == null ? "" : name;
    }

    /** The task's work; runs once, on the thread of the task's kind. */
    public abstract Void execute();

    /** The name the task gave itself, or "" if it gave none. */
    public String getName() {
        return mName;
    }

    @Override
    public Integer getId() {
        return mTaskId;
    }

    /** The id of the task in the launcher's task graph. */
    public int getTaskId() {
        return mTaskId;
    }

    /**
     * Runs execute() on the task's thread. Only the first call does anything; returns whether this
     * call scheduled the task.
     */
    public boolean start() {
        if (!mStarted.compareAndSet(false, true)) {
            return false;
        }
        dispatch(this::runTask);
        return true;
    }

    /** Whether start() has been called. */
    public boolean isStarted() {
        return mStarted.get();
    }

    /** Whether execute() has run to its end, normally or by throwing. */
    public boolean isFinished() {
        return mFinished;
    }

    /** What execute() threw, or null if it did not throw (or has not run). */
    public Throwable getError() {
        return mError;
    }

    /** Hands the run to the thread of this task's kind. */
    protected abstract void dispatch(Runnable run);

    private void runTask() {
        try {
            execute();
        } catch (Throwable t) {
            mError = t;
            android.util.Log.e("StartUpTask", "task failed: " + mName + " #" + mTaskId, t);
        } finally {
            mFinished = true;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mTaskId + ", name=" + mName + "}";
    }
}
