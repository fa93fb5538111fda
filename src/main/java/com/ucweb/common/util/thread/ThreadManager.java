package com.ucweb.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's thread switch. A task goes to one of the thread types: {@link #THREAD_BACKGROUND} (the
 * shared pool), {@link #THREAD_WORK} (one serial work thread), {@link #THREAD_UI} (the main thread)
 * or {@link #THREAD_NORMAL} (the shared pool as well). Delayed and posted tasks can be taken back
 * with {@link #removeRunnable(Runnable)} until they start.
 */
public final class ThreadManager {
    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_NORMAL = 3;

    /** Set once the app's start-up has finished (both spellings are written by callers). */
    public static volatile boolean startupFinished;
    public static volatile boolean startUpFinished;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile Handler sWorkHandler;
    private static volatile Handler sBackgroundHandler;
    private static final ExecutorService sPool = newPool("tm-pool", 4, 32);
    private static final ExecutorService sSerial = newPool("tm-serial", 1, 1);

    private ThreadManager() {
    }

    /** A runnable that carries one argument, set by whoever runs it. */
    public abstract static class RunnableEx<T> implements Runnable {
        private Object mArg;

        public void setArg(Object arg) {
            this.mArg = arg;
        }

        public Object getArg() {
            return this.mArg;
        }
    }

    /** A start-up task that names itself for start-up tracing. */
    public abstract static class StartUpRunnable implements Runnable {
        public String getName() {
            return getClass().getName();
        }
    }

    private static ExecutorService newPool(final String name, int core, int max) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
        ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        if (max > core) {
            pool.allowCoreThreadTimeOut(true);
            pool.setCorePoolSize(max);
        }
        return pool;
    }

    private static Handler newLooperHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static Handler getWorkHandler() {
        if (sWorkHandler == null) {
            synchronized (ThreadManager.class) {
                if (sWorkHandler == null) {
                    sWorkHandler = newLooperHandler("tm-work");
                }
            }
        }
        return sWorkHandler;
    }

    public static Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            synchronized (ThreadManager.class) {
                if (sBackgroundHandler == null) {
                    sBackgroundHandler = newLooperHandler("tm-background");
                }
            }
        }
        return sBackgroundHandler;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    public static Looper getWorkLooper() {
        return getWorkHandler().getLooper();
    }

    public static Looper getWorkerLooper() {
        return getWorkLooper();
    }

    public static Looper getLooper() {
        return getWorkLooper();
    }

    public static Looper getBackgroundLooper() {
        return getBackgroundHandler().getLooper();
    }

    // ---- executors ----

    public static ExecutorService getExecutor() {
        return sPool;
    }

    /** A fixed pool of {@code threads} threads, made for the caller. */
    public static ExecutorService getExecutor(int threads) {
        return createExecutor(threads);
    }

    public static ExecutorService createExecutor(int threads) {
        return newPool("tm-fixed", Math.max(1, threads), Math.max(1, threads));
    }

    public static ExecutorService getExecutorService() {
        return sPool;
    }

    public static ExecutorService getThreadPool() {
        return sPool;
    }

    public static ExecutorService getBackgroundExecutor() {
        return sPool;
    }

    public static ExecutorService getDefaultExecutor() {
        return sPool;
    }

    public static ExecutorService getIoExecutor() {
        return sPool;
    }

    public static ExecutorService getWorkerExecutor() {
        return sPool;
    }

    public static ExecutorService getWorkExecutor() {
        return sPool;
    }

    public static ExecutorService getWorker() {
        return sPool;
    }

    /** Runs each task on the main thread. */
    public static java.util.concurrent.Executor getMainExecutor() {
        return ThreadManager::runOnUiThread;
    }

    // ---- thread checks ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isWorkThread() {
        Handler work = sWorkHandler;
        return work != null && Looper.myLooper() == work.getLooper();
    }

    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }

    // ---- posting by thread type ----

    public static void post(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void post(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    /** Runs {@code task} on the thread of {@code type}, then {@code callback} on the main thread. */
    public static void post(int type, Runnable task, Runnable callback) {
        postTask(type, null, task, callback, true, 0L);
    }

    public static void post(Runnable task, int type) {
        postDelayed(type, task, 0L);
    }

    /** Posts {@code task} to the main thread, even from the main thread (as Handler.post does). */
    public static void post(Runnable task) {
        postMain(task);
    }

    public static void post(Runnable task, Runnable callback, long priority) {
        execute(task, callback, priority);
    }

    public static void r(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void postWithPriority(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void runOnQueue(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void postStartupTask(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    public static void schedule(int type, Runnable task, long delayMillis) {
        postDelayed(type, task, delayMillis);
    }

    public static void postDelayed(int type, Runnable task, long delayMillis) {
        postWithToken(type, task, task, delayMillis);
    }

    private static void postWithToken(int type, Runnable task, Object token, long delayMillis) {
        if (task == null) {
            return;
        }
        long at = SystemClock.uptimeMillis() + Math.max(0L, delayMillis);
        switch (type) {
            case THREAD_UI:
                sMainHandler.postAtTime(task, token, at);
                break;
            case THREAD_WORK:
                getWorkHandler().postAtTime(task, token, at);
                break;
            default:
                if (delayMillis <= 0L) {
                    sPool.execute(task);
                } else {
                    // Waits on the background looper, so removeRunnable can still take it back.
                    getBackgroundHandler().postAtTime(() -> sPool.execute(task), token, at);
                }
                break;
        }
    }

    /** For callers whose delay is an int (Kotlin passes an Int only to an int). */
    public static void postDelayed(int type, Runnable task, int delayMillis) {
        postDelayed(type, task, (long) delayMillis);
    }

    /** Runs {@code task} on the main thread after {@code delayMillis}. */
    public static void postDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_UI, task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_UI, task, delayMillis);
    }

    public static void schedule(Runnable task, long delayMillis) {
        postDelayed(THREAD_BACKGROUND, task, delayMillis);
    }

    public static void schedule(Runnable task) {
        postDelayed(THREAD_BACKGROUND, task, 0L);
    }

    public static void scheduleDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_BACKGROUND, task, delayMillis);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_BACKGROUND, task, delayMillis);
    }

    public static void runInBackgroundDelayed(Runnable task, long delayMillis) {
        postDelayed(THREAD_BACKGROUND, task, delayMillis);
    }

    /**
     * Runs {@code task} on the thread of {@code type} after {@code delayMillis}; then, when
     * {@code callback} is given, runs it on the main thread ({@code callbackOnMain}) or on the same
     * thread as the task. {@code token} is unused and may be null.
     */
    public static void postTask(int type, Object token, Runnable task, Runnable callback,
                                boolean callbackOnMain, long delayMillis) {
        if (task == null) {
            return;
        }
        Runnable whole = callback == null ? task : () -> {
            task.run();
            if (callbackOnMain) {
                runOnUiThread(callback);
            } else {
                callback.run();
            }
        };
        postWithToken(type, whole, task, delayMillis);
    }

    public static void postTask(Runnable task) {
        execute(task);
    }

    // ---- background ----

    public static void execute(Runnable task) {
        if (task != null) {
            sPool.execute(task);
        }
    }

    public static void execute(int type, Runnable task) {
        postDelayed(type, task, 0L);
    }

    /**
     * Runs {@code task} in the pool at the Android thread {@code priority}, then {@code callback}
     * (if any) on the main thread.
     */
    public static void execute(Runnable task, Runnable callback, long priority) {
        if (task != null) {
            sPool.execute(withPriority(task, callback, priority));
        }
    }

    /** Runs {@code task} in the background, then {@code callback} on the main thread. */
    public static void execute(Runnable task, Runnable callback) {
        executeWithCallback(THREAD_BACKGROUND, task, callback);
    }

    public static void executeWithPriority(Runnable task, Runnable callback, long priority) {
        execute(task, callback, priority);
    }

    public static void executeWithCallback(Runnable task, Runnable callback, long priority) {
        execute(task, callback, priority);
    }

    /** Runs {@code task} on the thread of {@code type}, then {@code callback} on the main thread. */
    public static void executeWithCallback(int type, Runnable task, Runnable callback) {
        postTask(type, null, task, callback, true, 0L);
    }

    private static Runnable withPriority(Runnable task, Runnable callback, long priority) {
        final int wanted = (int) Math.max(Process.THREAD_PRIORITY_URGENT_AUDIO,
                Math.min(Process.THREAD_PRIORITY_LOWEST, priority));
        return () -> {
            int tid = Process.myTid();
            int old = Process.getThreadPriority(tid);
            try {
                Process.setThreadPriority(wanted);
                task.run();
            } finally {
                Process.setThreadPriority(old);
            }
            if (callback != null) {
                runOnUiThread(callback);
            }
        };
    }

    public static Future<?> submit(Runnable task) {
        return sPool.submit(task);
    }

    public static Future<?> submit(Runnable task, Runnable callback, long priority) {
        return sPool.submit(withPriority(task, callback, priority));
    }

    /** Runs {@code task} on the thread of {@code type}. */
    public static void submit(Runnable task, int type) {
        postDelayed(type, task, 0L);
    }

    public static void executeSerial(Runnable task) {
        if (task != null) {
            sSerial.execute(task);
        }
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void postBackground(Runnable task) {
        execute(task);
    }

    public static void postOnBackground(Runnable task) {
        execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    public static void executeInBackground(Runnable task) {
        execute(task);
    }

    public static void executeTask(Runnable task) {
        execute(task);
    }

    public static void enqueue(Runnable task) {
        execute(task);
    }

    /** Runs {@code task} on the serial work thread. */
    public static void runOnWorker(Runnable task) {
        postDelayed(THREAD_WORK, task, 0L);
    }

    public static void postOnWorker(Runnable task) {
        postDelayed(THREAD_WORK, task, 0L);
    }

    // ---- main thread ----

    /** Runs {@code task} at once when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            sMainHandler.post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    /** Posts {@code task} to the main thread, even from the main thread. */
    public static void postMain(Runnable task) {
        postDelayed(THREAD_UI, task, 0L);
    }

    public static void postToMain(Runnable task) {
        postDelayed(THREAD_UI, task, 0L);
    }

    public static void postOnMain(Runnable task) {
        postDelayed(THREAD_UI, task, 0L);
    }

    public static void postToMainThread(Runnable task) {
        postDelayed(THREAD_UI, task, 0L);
    }

    // ---- removal ----

    /** Takes back {@code task} wherever it waits and has not started. */
    public static void removeRunnable(Runnable task) {
        if (task == null) {
            return;
        }
        removeFrom(sMainHandler, task);
        removeFrom(sWorkHandler, task);
        removeFrom(sBackgroundHandler, task);
    }

    private static void removeFrom(Handler handler, Runnable task) {
        if (handler != null) {
            handler.removeCallbacks(task);
            handler.removeCallbacksAndMessages(task);
        }
    }

    public static void remove(Runnable task) {
        removeRunnable(task);
    }
}
