/*
 * Stand-in for the task type of the start-up task-graph library (com.taobao.android.job.core.task,
 * its shrunk name kept because the program's callers use it), outside code that no registry serves.
 */
package com.taobao.android.job.core.task;

/**
 * A node of the start-up task graph: its id in the graph and the work it does.
 *
 * @param <K> the id type
 * @param <V> the result type of {@link #execute()}
 */
public interface d_2<K, V> {

    /** The id of this task in the graph. */
    K getId();

    /** The task's work. */
    V execute();

    /**
     * Called before {@link #execute()}. Returning true takes the run over: the task is then run, and
     * its dependents released, only when {@link b_2#proceed()} is called on the chain. The default
     * lets the run go on at once.
     */
    default boolean intercept(b_2<K, V> chain) {
        return false;
    }
}
