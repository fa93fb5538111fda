/*
 * Holds two Handlers built once at class load: one on the main looper and one on a HandlerThread
 * started then and never stopped, so worker tasks run one at a time in posting order. Null
 * runnables are ignored.
 */
package app.widget;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MainThreadHelper {
    private static final Handler mainHandler;
    private static final Handler workHandler;

    static {
        Handler handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
        HandlerThread handlerThread = new HandlerThread("SingleAppWidgetThread");
        handlerThread.start();
        Handler workerThreadHandler = new Handler(handlerThread.getLooper());
        workHandler = workerThreadHandler;
    }

    public static void postToWorker(Runnable runnable) {
        if (runnable != null) {
            workHandler.post(runnable);
        }
    }

    public static void postToMain(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}
