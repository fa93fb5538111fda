package worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The stat records' worker thread: one background looper that the record storage runs on, started
 * on first use.
 */
public final class ErrorHandler {

    private static volatile ErrorHandler sInstance;

    private final HandlerThread thread;
    private final Handler handler;

    private ErrorHandler() {
        thread = new HandlerThread("stat-record-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The shared worker. */
    public static ErrorHandler getInstance() {
        if (sInstance == null) {
            synchronized (ErrorHandler.class) {
                if (sInstance == null) {
                    sInstance = new ErrorHandler();
                }
            }
        }
        return sInstance;
    }

    /** The worker thread's looper. */
    public Looper getLooper() {
        return thread.getLooper();
    }

    /** Runs the task on the worker thread after delayMillis. */
    public void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }
}
