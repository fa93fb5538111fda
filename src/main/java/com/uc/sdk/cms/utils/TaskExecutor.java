package com.uc.sdk.cms.utils;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The CMS's threads: background work goes to the app pool, file writes to one serial IO thread,
 * the start-up load to its own serial thread; {@link #post(Runnable)} hands a result to the main
 * thread, and {@link #postDelayed(Runnable, long)} starts background work after a pause.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "cms-io"));
    private final ExecutorService initExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "cms-init"));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ThreadManager.execute(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void executeIO(Runnable task) {
        ioExecutor.execute(task);
    }

    public void executeInit(Runnable task) {
        initExecutor.execute(task);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, task, delayMillis);
    }
}
