package com.uc.util.base.thread;

/**
 * The base library's task pool. Tasks run on the shared pool of
 * {@link com.ucweb.common.util.thread.ThreadManager}; a callback, when given, runs on the main
 * thread once the task is done. The priority is an Android thread priority
 * (android.os.Process.THREAD_PRIORITY_*, e.g. 10 for background).
 */
public final class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable task, Runnable callback, int priority) {
        com.ucweb.common.util.thread.ThreadManager.execute(task, callback, priority);
    }

    public static void executeWithCallback(Runnable task, Runnable callback, int priority) {
        com.ucweb.common.util.thread.ThreadManager.execute(task, callback, priority);
    }

    /** Runs the task on the pool after the delay. */
    public void postDelayed(Runnable task, long delayMillis) {
        com.ucweb.common.util.thread.ThreadManager.executeDelayed(task, delayMillis);
    }
}
