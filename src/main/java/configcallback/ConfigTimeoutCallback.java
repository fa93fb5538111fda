package configcallback;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Queued by ConfigManager2 for a timed config request: when the load answers before the timeout,
 * the pending timeout is cancelled and the result goes on to the caller's callback; after the
 * timeout has answered, the late result is dropped.
 */
public final class ConfigTimeoutCallback implements ConfigCallback {

    private final Handler handler;
    private final HandlerThread thread;
    private final ConfigCallback callback;

    public ConfigTimeoutCallback(Handler handler, HandlerThread thread, ConfigCallback callback) {
        this.handler = handler;
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public void onConfigResult(boolean success, boolean second) {
        handler.removeCallbacksAndMessages(null);
        if (ConfigTimeoutRunnable.finish(thread)) {
            callback.onConfigResult(success, second);
        }
    }
}
