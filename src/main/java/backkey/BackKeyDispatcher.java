package backkey;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a back-key press from a native container to the page that handles it (such as a Flutter
 * page, which pops its route). The handler is set by the page host; presses are passed on on the
 * main thread, and dropped while no handler is set.
 */
public final class BackKeyDispatcher {

    /** Carries the container whose back key was pressed. */
    public interface Callback {
    }

    /** Handles a dispatched back-key press. */
    public interface BackKeyHandler {
        void onBackKey(Object callback);
    }

    private static final BackKeyDispatcher INSTANCE = new BackKeyDispatcher();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BackKeyHandler handler;

    private BackKeyDispatcher() {
    }

    public static BackKeyDispatcher getInstance() {
        return INSTANCE;
    }

    public void setHandler(BackKeyHandler handler) {
        this.handler = handler;
    }

    public void dispatch(Object callback) {
        main.post(() -> {
            BackKeyHandler h = handler;
            if (h != null) {
                h.onBackKey(callback);
            }
        });
    }
}
