package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The process's shared handler on the main thread.
 */
public final class MainHandler {

    private static final MainHandler INSTANCE = new MainHandler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    /** The handler that runs posted work on the main thread. */
    public Handler getHandler() {
        return handler;
    }
}
