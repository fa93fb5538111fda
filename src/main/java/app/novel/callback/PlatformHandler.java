package app.novel.callback;

import android.content.Context;

/**
 * Platform-specific loader that reports what it loads through a ResultListener.
 */
public interface PlatformHandler {
    /**
     * Whether this platform is supported.
     * @return true if platform supported, false otherwise.
     */
    boolean isSupported();

    /**
     * Loads and reports the result to the listener.
     */
    void load(Context context, ResultListener listener);
}
