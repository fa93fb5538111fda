/*
 * Runs delayed tasks on one background HandlerThread shared through a singleton, starting the
 * thread lazily. Every method synchronizes on the instance, so starting, posting, cancelling and
 * release do not interleave. After release, the next post or cancel starts a new thread.
 */
package quark.novel.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private HandlerThread thread = null;
    private Handler handler = null;

    private static BackgroundHandler instance = new BackgroundHandler();

    private synchronized void ensureThread() {
        if (null == thread) {
            thread = new HandlerThread("novelmodelthread", 5);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static BackgroundHandler getInstance() {
        return instance;
    }

    public synchronized void release() {
        if (thread != null) {
            // quit drops the looper's pending messages, so tasks posted but not yet run before
            // release never run.
            thread.quit();
            try {
                thread.interrupt();
            } catch (Throwable e) {
            }
            thread = null;
        }
        handler = null;

    }

    public synchronized void postDelayed(Runnable r, long delay) {
        ensureThread();
        handler.postDelayed(r, delay);
    }

    public synchronized void cancelDelayed(Runnable r) {
        ensureThread();
        handler.removeCallbacks(r);
    }
}
