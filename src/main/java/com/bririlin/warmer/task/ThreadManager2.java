/*
 * Runs background work on a fixed thread pool and hands other work to the main thread through a
 * MainThreadHandler created on first use. execute wraps each runnable in ThreadManager$2 at
 * priority 10 with no handler or callback. postToMain wraps the runnable in ThreadManager$3 and
 * ThreadManager$4 and records the result in pendingTasks under the caller's runnable. It then
 * posts the result with no delay.
 */
package com.bririlin.warmer.task;

import android.os.Looper;

import handler.MainThreadHandler;

import app.device.CpuCoreCounter;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager2 {
    static MainThreadHandler mainHandler;
    /**
     * The pool holds the core count plus two threads, e.g. 6 threads on a 4-core device. It is
     * created once, when the class loads.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(CpuCoreCounter.getCoreCount() + 2);
    static HashMap<Object, PendingTask> pendingTasks = new HashMap<>();
    static TaskHook hook = new TaskHook() {};


    /**
     * Synchronized, so concurrent first calls create only one handler; later calls find it
     * non-null and return.
     */
    public static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new MainThreadHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }


    public interface TaskHook {

    }

    public static void execute(Runnable runnable) {
        try {
            // A task given after shutdown is skipped here, and a rejection during a race with
            // shutdown is caught below.
            if (!executor.isShutdown()) {
                // On Android's scale, priority 10 is lower than the default of 0. The null handler
                // and callback mean nothing is posted when the task finishes.
                executor.execute(new ThreadManager$2(10, runnable, null, null));
            }
        } catch (Exception e) {
            // a task that cannot be scheduled is dropped
        }
    }

    private static class PendingTask {
        private Runnable task;

        public PendingTask(Runnable runnable, Integer num) {
            this.task = runnable;
        }
    }

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            if (mainHandler == null) {
                initMainHandler();
            }
            if (mainHandler != null) {
                Looper myLooper = Looper.myLooper();
                // Threads without a looper, such as the pool threads, fall back to the main
                // looper.
                if (myLooper == null) {
                    myLooper = mainHandler.getLooper();
                }
                ThreadManager$3 taskWrapper = new ThreadManager$3(runnable, 0L, 2, null, false, myLooper);
                ThreadManager$4 handlerTask = new ThreadManager$4(null, false, myLooper, mainHandler, taskWrapper);

                synchronized (pendingTasks) {
                    // Keyed by the caller's runnable, so posting the same runnable twice replaces
                    // the earlier entry. Access is guarded by the map's own monitor.
                    pendingTasks.put(runnable, new PendingTask(handlerTask, 2));
                }
                mainHandler.postDelayed(handlerTask, 0L);
            }
        }
    }



}
