package com.alrivik.startup.launcher.impl;

import com.taobao.android.job.core.task.d_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The launcher's tasks by their integer id, as the task groups name them in the graph. A task is
 * kept as registered, so the launch stats can read its name; it runs wrapped in a
 * {@link LauncherTask}.
 */
public class LauncherTaskFactory {

    private final Map<Integer, d_2<Integer, Void>> tasks = new ConcurrentHashMap<>();

    /** Registers the task run under this id, replacing an earlier one. */
    public void register(int id, d_2<Integer, Void> task) {
        tasks.put(id, task);
    }

    /** The task registered under this id, or null. */
    public d_2<Integer, Void> getTask(Integer id) {
        return id == null ? null : tasks.get(id);
    }

    /** The task of this id wrapped for logging, tracing and cost reporting, or null. */
    public d_2<Integer, Void> createTask(Integer id) {
        d_2<Integer, Void> task = getTask(id);
        return task == null ? null : new LauncherTask(task);
    }
}
