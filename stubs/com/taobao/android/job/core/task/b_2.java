/*
 * Stand-in for the interceptor chain of the start-up task-graph library
 * (com.taobao.android.job.core.task, its shrunk name kept because the program's callers use it),
 * outside code that no registry serves.
 */
package com.taobao.android.job.core.task;

/**
 * What a task's {@link d_2#intercept(b_2)} is handed: the task about to run, and the way to let its
 * run go on after it was held back.
 */
public interface b_2<K, V> {

    /** The task whose run is being intercepted. */
    d_2<K, V> task();

    /** Runs the held-back task now and then releases the tasks that wait for it; only once. */
    void proceed();
}
