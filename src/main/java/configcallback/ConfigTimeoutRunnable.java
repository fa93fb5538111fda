package configcallback;

import android.os.HandlerThread;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The timeout of one timed config request: runs on the request's own HandlerThread when the time
 * is up and answers the callback with failure and the timeout flag, unless the load answered
 * first. Either way the request is answered once and its thread is stopped.
 */
public final class ConfigTimeoutRunnable implements Runnable {

    /** The timeout threads whose request has been answered (by the load or by the timeout). */
    private static final Set<HandlerThread> FINISHED =
            Collections.newSetFromMap(new WeakHashMap<HandlerThread, Boolean>());

    private final ConfigCallback callback;
    private final HandlerThread thread;

    public ConfigTimeoutRunnable(ConfigCallback callback, HandlerThread thread) {
        this.callback = callback;
        this.thread = thread;
    }

    /**
     * Marks the request of this thread as answered and stops the thread.
     *
     * @return true for the first caller only, who then answers the callback
     */
    static boolean finish(HandlerThread thread) {
        boolean first;
        synchronized (FINISHED) {
            first = FINISHED.add(thread);
        }
        if (first) {
            thread.quitSafely();
        }
        return first;
    }

    @Override
    public void run() {
        if (finish(thread)) {
            callback.onConfigResult(false, true);
        }
    }
}
