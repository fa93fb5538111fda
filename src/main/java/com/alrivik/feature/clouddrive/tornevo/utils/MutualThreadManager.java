/*
 * Routes runnables to one of three lazily started worker threads or to the main thread, with an
 * optional pre-task on the caller's looper and an optional callback afterwards. Threads and
 * handlers live in static fields, are created once under the class lock and are not stopped by any
 * code here. Each scheduled task sits in pendingTasks until it starts; the same class lock guards
 * scheduling and removal. postToThread is the plain form with no pre-task, callback or delay.
 */
package com.alrivik.feature.clouddrive.tornevo.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

import appcore.BaseTaskHandler;
import logging.Logger2;

public class MutualThreadManager {
    /**
     * Each handler is created right after its thread starts, under the lock, so a non-null thread
     * means its handler exists.
     */
    static BaseTaskHandler backgroundHandler;
    static HandlerThread backgroundThread;
    static BaseTaskHandler mainHandler;
    static HandlerThread readDatabaseThread;
    static BaseTaskHandler readDatabaseHandler;
    static HandlerThread writeDatabaseThread;
    static BaseTaskHandler writeDatabaseHandler;
    /**
     * Keyed by the task runnable itself, so posting the same task again replaces the earlier
     * entry.
     */
    static HashMap<Object, PendingTask> pendingTasks = new HashMap<>();

    private static class PendingTask {
        private Runnable runnable;

        public PendingTask(Runnable runnable, Integer num) {
            this.runnable = runnable;
        }
    }

    /**
     * Starts the background thread once; later calls see a non-null thread and return.
     */
    private static synchronized void initBackgroundThread() {
        if (backgroundThread == null) {
            HandlerThread handlerThread = new HandlerThread("MutualBackgroundHandler", 5);
            backgroundThread = handlerThread;
            handlerThread.start();
            backgroundHandler = new BaseTaskHandler("MutualBackgroundHandler", backgroundThread.getLooper());
        }
    }

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new BaseTaskHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private static synchronized void initReadDatabaseThread() {
        if (readDatabaseThread == null) {
            HandlerThread handlerThread = new HandlerThread("MutualReadDatabaseHandler", 5);
            readDatabaseThread = handlerThread;
            handlerThread.start();
            readDatabaseHandler = new BaseTaskHandler("MutualReadDatabaseHandler", readDatabaseThread.getLooper());
        }
    }

    private static synchronized void initWriteDatabaseThread() {
        if (writeDatabaseThread == null) {
            HandlerThread handlerThread = new HandlerThread("MutualWriteDatabaseHandler", 5);
            writeDatabaseThread = handlerThread;
            handlerThread.start();
            writeDatabaseHandler = new BaseTaskHandler("MutualWriteDatabaseHandler", writeDatabaseThread.getLooper());
        }
    }

    public static void postToThread(int i, Runnable runnable) {
        // Uses the same type mapping as postToThreadWithCallback, so a type such as 7 runs on the
        // main thread.
        postToThreadWithCallback(i, null, runnable, null, false, 0L);
    }

    /**
     * Posts a task to the thread of the given type: 1 background, 2 database read,
     * 3 database write, anything else the main thread. The callback runs on the caller's
     * looper, or on the main thread when there is none or when {@code isFreeLooper} is set.
     */
    public static synchronized void postToThreadWithCallback(int type, Runnable preTask, Runnable task,
                                                             Runnable callback, boolean isFreeLooper, long delayMillis) {
        // A null task is dropped silently, before any handler is created.
        if (task == null) {
            return;
        }
        if (mainHandler == null) {
            initMainHandler();
        }
        Handler handler;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    handler = mainHandler;
                } else {
                    if (writeDatabaseThread == null) {
                        initWriteDatabaseThread();
                    }
                    handler = writeDatabaseHandler;
                }
            } else {
                if (readDatabaseThread == null) {
                    initReadDatabaseThread();
                }
                handler = readDatabaseHandler;
            }
        } else {
            if (backgroundThread == null) {
                initBackgroundThread();
            }
            handler = backgroundHandler;
        }
        if (handler == null) {
            return;
        }
        Looper looper;
        if (!isFreeLooper) {
            // Captured on the calling thread, since the callback and pre-task are dispatched later
            // from the target thread.
            looper = Looper.myLooper();
            if (looper == null) {
                // A caller without a looper, such as a plain Java thread, gets its callback on the
                // main thread.
                looper = mainHandler.getLooper();
            }
        } else {
            looper = null;
        }
        Looper callbackLooper = looper;
        Runnable wrappedTask = new Runnable() {
            @Override
            public void run() {
                synchronized (MutualThreadManager.class) {
                    // Removed before running, so pendingTasks lists only tasks that have not
                    // started.
                    pendingTasks.remove(task);
                }
                try {
                    task.run();
                } catch (Exception e) {
                    // A task exception is logged and the callback is still posted; throwables that
                    // are not Exceptions propagate.
                    Logger2.logError("", e);
                }
                if (callback != null) {
                    // Example: called from a worker HandlerThread with type 3, the task runs on
                    // the write thread and the callback goes back to that worker; called from the
                    // main thread or with isFreeLooper set, the callback goes to mainHandler.
                    if (!isFreeLooper && callbackLooper != mainHandler.getLooper()) {
                        new Handler(callbackLooper).post(callback);
                    } else {
                        mainHandler.post(callback);
                    }
                }
            }
        };
        Runnable scheduledTask = new Runnable() {
            @Override
            public void run() {
                // Without a pre-task the wrapped task runs directly on the target thread once the
                // delay passes.
                if (preTask == null) {
                    wrappedTask.run();
                    return;
                }
                // The pre-task runs on the callback looper, then the task goes back to its own thread
                Runnable runPreTask = () -> {
                    preTask.run();
                    handler.post(wrappedTask);
                };
                if (!isFreeLooper && callbackLooper != mainHandler.getLooper()) {
                    new Handler(callbackLooper).post(runPreTask);
                } else {
                    mainHandler.post(runPreTask);
                }
            }
        };
        // The delay applies only to scheduledTask, so with a pre-task the later hop back to the
        // target thread is posted without delay.
        pendingTasks.put(task, new PendingTask(scheduledTask, type));
        handler.postDelayed(scheduledTask, delayMillis);
    }
}
