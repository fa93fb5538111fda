package app.widget2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Gives widget code one main-thread Handler and one worker Handler. The worker is a single
 * HandlerThread started in the static initialiser and never quit, so worker runnables run one at a
 * time in posting order. Null runnables are ignored.
 */
public class WidgetThreads {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Handler workerHandler;

    static {
        final HandlerThread thread = new HandlerThread("SingleAppWidgetThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static void postToWorker(Runnable runnable) {
        if (runnable != null) {
            workerHandler.post(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

}
