/*
 * Stand-in for the execution info of the start-up task-graph library
 * (com.taobao.android.job.core.task, its shrunk name kept because the program's callers use it),
 * outside code that no registry serves.
 */
package com.taobao.android.job.core.task;

/**
 * When and where a task (or a whole stage) ran. Times are wall-clock milliseconds.
 */
public class c_2 {
    /** Start time, ms. */
    public long a;
    /** End time, ms. */
    public long b;
    /** For a stage: the number of tasks in it; for a task: 1. */
    public int c;
    /** For a stage: the number of tasks that ran; for a task: 1 if it ran, else 0. */
    public int d;
    /** Whether it ran on the main thread. */
    public boolean e;
    /** Name of the thread it ran on. */
    public String f;

    @Override
    public String toString() {
        return "ExecInfo{start=" + a + ", end=" + b + ", total=" + c + ", executed=" + d
                + ", main=" + e + ", thread=" + f + "}";
    }
}
