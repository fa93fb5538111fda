package backkey;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a back-key press from a native container to the page that handles it (such as a Flutter
 * page, which pops its route). The press travels as a callback that carries its container and
 * runs on the main thread.
 */
public final class BackKeyDispatcher {

    /** Carries the container whose back key was pressed, and handles the press. */
    public interface Callback {
        void onBackKey();
    }

    private static final BackKeyDispatcher INSTANCE = new BackKeyDispatcher();

    private final Handler main = new Handler(Looper.getMainLooper());

    private BackKeyDispatcher() {
    }

    public static BackKeyDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Callback callback) {
        main.post(callback::onBackKey);
    }
}
