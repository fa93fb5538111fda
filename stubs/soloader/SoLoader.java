/*
 * Stand-in for the loader of the native algorithm library the topic detection runs on (the
 * camera's question-detect pipeline), which no public registry serves. The library is not part of
 * this build, so it is never ready and every load reports a failure.
 */
package soloader;

import com.alrivik.feature.torravel.TorraVelLoader;

public final class SoLoader {

    private SoLoader() {
    }

    /** Whether the library is loaded and can run. */
    public static boolean isReady() {
        return false;
    }

    /** Loads the library; the callback hears how it went. */
    public static void load(TorraVelLoader.LoadCallback callback) {
        if (callback != null) {
            callback.onLoadFail("so_unavailable");
        }
    }
}
