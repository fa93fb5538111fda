package com.uc.application.novel.model.mechanism;

import android.os.Handler;
import android.os.Looper;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the novel module runs its work: on the UI thread, on one shared worker that runs tasks one
 * at a time in the order given (the bookshelf and download database work, which must not
 * interleave), or on the background pool.
 */
public final class Threads {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "novel-single");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });

    private Threads() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs the task on the UI thread: at once when called there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Queues the task on the module's single worker; tasks run one at a time in order. */
    public static void runInSingleThread(Runnable task) {
        if (task != null) {
            SINGLE.execute(task);
        }
    }

    /** Runs the task on the app's background pool. */
    public static void runInBackground(Runnable task) {
        if (task != null) {
            ThreadManager.execute(task);
        }
    }
}
