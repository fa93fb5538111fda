package com.norveza.platform.framework.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a chain of tasks one after another, each on the main thread or on this manager's worker
 * thread as the task asks, passing each task's result to the next. Tasks added after start join
 * the end of the chain. After destroy, no further task runs.
 */
public class TaskManager {
    private final String name;
    private final boolean keepOrderOnError;
    private final List<Task> tasks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService worker;
    private boolean running;
    private volatile boolean destroyed;

    /**
     * @param name             name of the worker thread
     * @param keepOrderOnError true to go on with the next task when one throws (it then gets a
     *                         null result); false to stop the chain there
     */
    public TaskManager(String name, boolean keepOrderOnError) {
        this.name = name;
        this.keepOrderOnError = keepOrderOnError;
    }

    public synchronized TaskManager addTask(Task task) {
        if (task != null && !destroyed) {
            tasks.add(task);
        }
        return this;
    }

    /** Starts the chain; does nothing while it is already running or after destroy. */
    public synchronized void start() {
        if (running || destroyed) {
            return;
        }
        running = true;
        runNext(null);
    }

    public synchronized void destroy() {
        destroyed = true;
        tasks.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    private synchronized void runNext(TaskResult previous) {
        if (destroyed || tasks.isEmpty()) {
            running = false;
            return;
        }
        Task task = tasks.remove(0);
        Runnable step = () -> {
            if (destroyed) {
                return;
            }
            TaskResult result;
            try {
                result = task.run(previous);
            } catch (RuntimeException e) {
                if (!keepOrderOnError) {
                    synchronized (TaskManager.this) {
                        tasks.clear();
                        running = false;
                    }
                    return;
                }
                result = null;
            }
            runNext(result);
        };
        if (task.getRunningStatus() == Task.RunningStatus.UI_THREAD) {
            mainHandler.post(step);
        } else {
            if (worker == null) {
                worker = Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, name != null ? name : "TaskManager");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            worker.execute(step);
        }
    }
}
