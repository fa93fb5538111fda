package searchrequest;

import android.webkit.ValueCallback;

/**
 * The camera's search requests as the host clears them (SK.onClearCameraHistory) and lets go of
 * them when it is released (SK.onHostRelease). The requests themselves are made and kept by the
 * camera pages; this manager holds no history of its own, so clearing answers at once.
 */
public class SearchRequestManager {

    private static final SearchRequestManager sInstance = new SearchRequestManager();

    public static SearchRequestManager getInstance() {
        return sInstance;
    }

    /**
     * Clears the camera's search history; the callback, which may be null, hears true when done.
     */
    public void clearHistory(ValueCallback<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    /**
     * Lets go of the requests when the host is released.
     */
    public void release() {
    }
}
