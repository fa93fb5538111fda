package com.norveza.platform.framework.util.task;

/**
 * One step of a TaskManager chain, run on the thread its status names. It gets the result of the
 * step before (null for the first) and returns the result for the step after.
 */
public abstract class Task {

    public enum RunningStatus {
        UI_THREAD,
        WORK_THREAD
    }

    private final RunningStatus runningStatus;

    public Task(RunningStatus runningStatus) {
        this.runningStatus = runningStatus != null ? runningStatus : RunningStatus.WORK_THREAD;
    }

    public RunningStatus getRunningStatus() {
        return runningStatus;
    }

    public abstract TaskResult run(TaskResult previous);
}
