/*
 * Lazily creates a main-looper handler and three HandlerThread-backed handlers, then routes each
 * posted Runnable to one of them by a numeric type. All creation and posting happen under the
 * class lock, so concurrent first calls start each thread only once. post wraps the task together
 * with the caller's looper and the target handler, records it in pendingTasks, and posts the
 * wrapper with zero delay.
 */
package com.elmeza.group;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class GroupThreadPoolManager2 {

    /**
     * Used for types other than 1 to 3, and it supplies the looper given to the wrapper when the
     * calling thread has none.
     */
    static NamedHandler mainHandler;
    static NamedHandler backgroundHandler;
    static NamedHandler databaseReadHandler;
    static NamedHandler databaseWriteHandler;
    static HandlerThread backgroundThread;
    static HandlerThread databaseReadThread;
    static HandlerThread databaseWriteThread;
    /**
     * Keyed by the original Runnable, so posting the same instance twice replaces its earlier
     * entry.
     */
    static HashMap<Object, TaskHolder> pendingTasks = new HashMap<>();
    public static final int defaultMode = 0;

    private GroupThreadPoolManager2() {

    }

    /**
     * Each start method is static synchronized and does nothing once its thread exists, so
     * repeated calls never start a second thread or replace its handler.
     */
    private synchronized static void startBackgroundHandler() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("GroupBackgroundHandler", 5);
            backgroundThread.start();
            backgroundHandler = new NamedHandler("GroupBackgroundHandler", backgroundThread.getLooper());
        }
    }

    private synchronized static void startMainHandler() {
        if (mainHandler == null) {
            mainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private synchronized static void startReadHandler() {
        if (databaseReadThread == null) {
            databaseReadThread = new HandlerThread("GroupReadDatabaseHandler", 5);
            databaseReadThread.start();
            databaseReadHandler = new NamedHandler("GroupReadDatabaseHandler", databaseReadThread.getLooper());
        }
    }

    private synchronized static void startWriteHandler() {
        if (databaseWriteThread == null) {
            databaseWriteThread = new HandlerThread("GroupWriteDatabaseHandler", 5);
            databaseWriteThread.start();
            databaseWriteHandler = new NamedHandler("GroupWriteDatabaseHandler", databaseWriteThread.getLooper());
        }
    }

    /**
     * @param type 1 background, 2 read, 3 write, any other value main
     * @param task task to run
     */
    public static void post(int type, Runnable task) {
        synchronized (GroupThreadPoolManager2.class) {
            if (task == null) {
                return;
            }
            // The main handler is created on every path, because the wrapper may need its looper
            // even when the task goes to a worker thread.
            if (mainHandler == null) {
                startMainHandler();
            }
            NamedHandler handler;
            switch (type) {
                case 1:
                    if (backgroundThread == null) {
                        startBackgroundHandler();
                    }
                    handler = backgroundHandler;
                    break;
                case 2:
                    if (databaseReadThread == null) {
                        startReadHandler();
                    }
                    handler = databaseReadHandler;
                    break;
                case 3:
                    if (databaseWriteThread == null) {
                        startWriteHandler();
                    }
                    handler = databaseWriteHandler;
                    break;
                default:
                    handler = mainHandler;
                    break;
            }
            if (handler != null) {
                boolean post2Front = false;

                Looper current = Looper.myLooper();
                // Example: from a plain executor thread myLooper() is null, so the main looper is
                // used; from a HandlerThread, that thread's own looper is used.
                Looper targetLooper = current == null ? mainHandler.getLooper() : current;
                GroupThreadManager$1 target = new GroupThreadManager$1(task, null, post2Front, targetLooper);
                GroupThreadManager$2 r = new GroupThreadManager$2(null, post2Front, targetLooper, handler, target);

                pendingTasks.put(task, new TaskHolder(r, type));
                handler.postDelayed(r, 0);
            }
        }
    }

    public static class NamedHandler extends Handler {

        private String name;

        public NamedHandler(String name, Looper looper) {
            super(looper);
            this.name = name;
        }

        public String toString() {
            return "HandlerEx (" + name + ") {" + '}';
        }

    }

    private static class TaskHolder {

        private Runnable task;

        /**
         * Only the posted wrapper is kept; the type value passed in is not stored.
         */
        public TaskHolder(Runnable r, Integer taskId) {
            task = r;
        }
    }

}
