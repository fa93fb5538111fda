/*
 * Routes file and database work onto lazily started HandlerThreads chosen by an integer type, with
 * the main-thread handler as the fallback. postTask holds the class lock while it starts any
 * needed thread and wraps the caller's Runnable in a FileThreadManager$1 that runs it. It wraps
 * that again in a FileThreadManager$2 together with the chosen handler, records the outer wrapper
 * in pendingTasks under the original Runnable, and posts it with no delay. When the task starts,
 * FileThreadManager$1 removes that entry under the same lock. So pendingTasks holds work that has
 * been posted but has not yet started.
 */
package com.alrivik.files.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

import util.BaseTaskHandler;

public class FileThreadManager
{
    /**
     * Each thread field stays null until its init method starts it. The paired handler is assigned
     * in the same synchronized method, so under the class lock a non-null thread means its handler
     * exists.
     */
    static HandlerThread backgroundThread;
    static BaseTaskHandler backgroundHandler;
    /**
     * Bound to the main looper. postTask creates it on every call before anything else, because
     * FileThreadManager$1 and the looper fallback both read it.
     */
    static BaseTaskHandler mainHandler;
    static HandlerThread readDatabaseThread;
    static BaseTaskHandler readDatabaseHandler;
    static HandlerThread writeDatabaseThread;
    static BaseTaskHandler writeDatabaseHandler;
    static HandlerThread liveThread;
    static BaseTaskHandler liveHandler;
    public static final int PRIORITY_DEBUG;
    // 已投递但尚未执行的任务，以原始 Runnable 为键
    static HashMap<Object, PendingTask> pendingTasks;

    static {
        PRIORITY_DEBUG = 0;
        pendingTasks = new HashMap<>();
    }

    private FileThreadManager() {
    }

    private static synchronized void initBackgroundThread() {
        if (backgroundThread == null) {
            // getLooper on a started HandlerThread waits until the thread has prepared its looper,
            // so the handler can be built right after start.
            backgroundThread = new HandlerThread("FileBackgroundHandler", 5);
            backgroundThread.start();
            backgroundHandler = new BaseTaskHandler("FileBackgroundHandler", backgroundThread.getLooper());
        }
    }

    private static synchronized void initLiveThread() {
        if (liveThread == null) {
            liveThread = new HandlerThread("FileWriteDatabaseLiveHandler", 5);
            liveThread.start();
            liveHandler = new BaseTaskHandler("FileWriteDatabaseLiveHandler", liveThread.getLooper());
        }
    }

    private static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new BaseTaskHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private static synchronized void initReadDatabaseThread() {
        if (readDatabaseThread == null) {
            readDatabaseThread = new HandlerThread("FileReadDatabaseHandler", 5);
            readDatabaseThread.start();
            readDatabaseHandler = new BaseTaskHandler("FileReadDatabaseHandler", readDatabaseThread.getLooper());
        }
    }

    private static synchronized void initWriteDatabaseThread() {
        if (writeDatabaseThread == null) {
            writeDatabaseThread = new HandlerThread("FileWriteDatabaseHandler", 5);
            writeDatabaseThread.start();
            writeDatabaseHandler = new BaseTaskHandler("FileWriteDatabaseHandler", writeDatabaseThread.getLooper());
        }
    }

    /**
     * Type 1 selects the FileBackgroundHandler thread, 2 FileReadDatabaseHandler, 3
     * FileWriteDatabaseHandler and 4 FileWriteDatabaseLiveHandler. Any other value, such as 0 or
     * 7, runs on the main thread. A null runnable returns before any thread is created.
     */
    public static void postTask(int type, Runnable runnable) {
        synchronized (FileThreadManager.class) {
            BaseTaskHandler handler;
            if (runnable == null) {
                return;
            }
            if (mainHandler == null) {
                FileThreadManager.initMainHandler();
            }
            switch (type) {
                case 1: {
                    if (backgroundThread == null) {
                        FileThreadManager.initBackgroundThread();
                    }
                    handler = backgroundHandler;
                    break;
                }
                case 2: {
                    if (readDatabaseThread == null) {
                        FileThreadManager.initReadDatabaseThread();
                    }
                    handler = readDatabaseHandler;
                    break;
                }
                case 3: {
                    if (writeDatabaseThread == null) {
                        FileThreadManager.initWriteDatabaseThread();
                    }
                    handler = writeDatabaseHandler;
                    break;
                }
                case 4: {
                    if (liveThread == null) {
                        FileThreadManager.initLiveThread();
                    }
                    handler = liveHandler;
                    break;
                }
                default: {
                    handler = mainHandler;
                }
            }
            if (handler != null) {
                // Looper.myLooper is null on a thread that has no looper, for example a plain
                // worker thread. In that case the main looper is recorded instead.
                Looper notifyLooper = Looper.myLooper();
                if (notifyLooper == null) {
                    notifyLooper = FileThreadManager.mainHandler.getLooper();
                }
                FileThreadManager$1 task = new FileThreadManager$1(runnable, null, false, notifyLooper);
                FileThreadManager$2 wrapper = new FileThreadManager$2(null, false, notifyLooper, handler, task);
                // If the same Runnable is posted again before the first run starts, the new entry
                // replaces the old one. When the first run starts, it removes the key, which also
                // drops the record of the later post that is still queued.
                FileThreadManager.pendingTasks.put(runnable, new PendingTask(wrapper, type));
                // A delay of 0 queues the wrapper behind messages already waiting on that looper;
                // it does not run inline, even when the caller is on the same thread.
                handler.postDelayed(wrapper, 0L);
            }
            return;
        }
    }

    /** Same as {@link #postTask}. */
    public static void post(int type, Runnable runnable) {
        postTask(type, runnable);
    }

    private static class PendingTask {
        /**
         * The posted FileThreadManager$2 wrapper for this entry.
         */
        private Runnable runnable;

        public PendingTask(Runnable runnable, Integer integer) {
            this.runnable = runnable;
        }
    }
}
