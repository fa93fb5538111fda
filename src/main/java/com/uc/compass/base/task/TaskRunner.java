package com.uc.compass.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Where the container runs its work: the UI thread, a pool for background tasks, one shared
 * ("global") serial thread for tasks that must keep their order, and a scheduler for repeated
 * tasks.
 */
public final class TaskRunner {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sPool = Executors.newCachedThreadPool(named("compass-task"));
    private static final ExecutorService sGlobal = Executors.newSingleThreadExecutor(named("compass-global"));
    private static final ScheduledExecutorService sScheduler =
            Executors.newSingleThreadScheduledExecutor(named("compass-schedule"));

    private TaskRunner() {
    }

    private static java.util.concurrent.ThreadFactory named(String name) {
        return r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    public static boolean isRunningInUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs task in the background pool. */
    public static void postTask(Runnable task) {
        if (task != null) {
            sPool.execute(task);
        }
    }

    /** Runs task on the shared serial thread, after the tasks posted there before it. */
    public static void postGlobal(Runnable task) {
        if (task != null) {
            sGlobal.execute(task);
        }
    }

    /** Runs task on the UI thread: at once when already there, else posted. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isRunningInUIThread()) {
            task.run();
        } else {
            sUiHandler.post(task);
        }
    }

    /** Posts task to the UI thread, even when already there. */
    public static void postUITask(Runnable task) {
        if (task != null) {
            sUiHandler.post(task);
        }
    }

    public static void postUIDelayedTask(Runnable task, long delayMs) {
        if (task != null) {
            sUiHandler.postDelayed(task, Math.max(0L, delayMs));
        }
    }

    public static void postOnUiThreadDelayed(Runnable task, long delayMs) {
        postUIDelayedTask(task, delayMs);
    }

    public static void removeUITask(Runnable task) {
        if (task != null) {
            sUiHandler.removeCallbacks(task);
        }
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return sScheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }
}
