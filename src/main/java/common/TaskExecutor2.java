package common;

import android.os.Handler;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the audio and reader work off the caller's thread: one background worker that takes the
 * tasks in the order they come (player commands must not overtake each other), and the main
 * thread for UI work.
 */
public final class TaskExecutor2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TaskExecutor2");
        t.setDaemon(true);
        return t;
    });
    private static final Instance INSTANCE = new Instance();

    private TaskExecutor2() {
    }

    /** The same executor as an object, for callers that hold one. */
    public static Instance getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the background worker, after the tasks handed in before it. */
    public static void execute(Runnable task) {
        if (task != null) {
            WORKER.execute(task);
        }
    }

    public static void post(Runnable task) {
        execute(task);
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    /** The throwable's stack trace as text (handed across process boundaries in place of the throwable). */
    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The executor as an object. */
    public static final class Instance {

        Instance() {
        }

        /** Runs the task on the background worker. */
        public void execute(Runnable task) {
            TaskExecutor2.execute(task);
        }

        /** Runs the task on the main thread after {@code delayMillis}. */
        public void postDelayed(Runnable task, long delayMillis) {
            if (task != null) {
                MAIN.postDelayed(task, delayMillis);
            }
        }
    }
}
