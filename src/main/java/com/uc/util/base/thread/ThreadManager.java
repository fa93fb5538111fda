package com.uc.util.base.thread;

import android.os.Looper;

/**
 * The base library's thread switch. It shares its threads and its thread types (0 background,
 * 1 work, 2 main, 3 normal) with {@link com.ucweb.common.util.thread.ThreadManager}, to which it
 * hands every task.
 */
public final class ThreadManager {
    public static final int THREAD_BACKGROUND = com.ucweb.common.util.thread.ThreadManager.THREAD_BACKGROUND;
    public static final int THREAD_WORK = com.ucweb.common.util.thread.ThreadManager.THREAD_WORK;
    public static final int THREAD_UI = com.ucweb.common.util.thread.ThreadManager.THREAD_UI;
    public static final int THREAD_NORMAL = com.ucweb.common.util.thread.ThreadManager.THREAD_NORMAL;

    private ThreadManager() {
    }

    /** A runnable that carries one argument, set by whoever runs it. */
    public abstract static class RunnableEx<T> extends com.ucweb.common.util.thread.ThreadManager.RunnableEx<T> {
    }

    public static void post(int type, Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.post(type, task);
    }

    /** Runs {@code task} on the thread of {@code type}, then {@code callback} on the main thread. */
    public static void post(int type, Runnable task, Runnable callback) {
        com.ucweb.common.util.thread.ThreadManager.post(type, task, callback);
    }

    public static void post(Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.post(task);
    }

    public static void execute(Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.execute(task);
    }

    public static void execute(int type, Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.post(type, task);
    }

    public static void postDelayed(int type, Runnable task, long delayMillis) {
        com.ucweb.common.util.thread.ThreadManager.postDelayed(type, task, delayMillis);
    }

    public static void postDelayed(int type, Runnable task, int delayMillis) {
        com.ucweb.common.util.thread.ThreadManager.postDelayed(type, task, (long) delayMillis);
    }

    /** Runs {@code task} on the main thread after {@code delayMillis}. */
    public static void runDelayed(Runnable task, long delayMillis) {
        com.ucweb.common.util.thread.ThreadManager.runDelayed(task, delayMillis);
    }

    /**
     * Runs {@code task} on the thread of {@code type} after {@code delayMillis}, then
     * {@code callback} on the main thread ({@code callbackOnMain}) or right after the task.
     */
    public static void postTask(int type, Object token, Runnable task, Runnable callback,
                                boolean callbackOnMain, long delayMillis) {
        com.ucweb.common.util.thread.ThreadManager.postTask(type, token, task, callback, callbackOnMain, delayMillis);
    }

    public static void removeRunnable(Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.removeRunnable(task);
    }

    public static void runOnMainThread(Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.runOnUiThread(task);
    }

    public static void postOnUiThread(Runnable task) {
        com.ucweb.common.util.thread.ThreadManager.postMain(task);
    }

    public static boolean isMainThread() {
        return com.ucweb.common.util.thread.ThreadManager.isMainThread();
    }

    public static Looper getWorkLooper() {
        return com.ucweb.common.util.thread.ThreadManager.getWorkLooper();
    }
}
