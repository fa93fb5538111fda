package unet.org.chromium.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the thread helper of the network SDK's bundled Chromium base library: b(Runnable)
 * posts the task to the main thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void b(Runnable task) {
        MAIN.post(task);
    }
}
