package loader;

import community.circle.load.CircleLoader;

/** Hands the result of a circle-list load to whoever waits for it. */
public final class CircleLoadHelper {

    private CircleLoadHelper() {
    }

    /** Passes {@code result} to {@code listener} for {@code target}; no listener drops it. */
    public static void deliver(Object target, PendingLoad.Listener listener, CircleLoader.LoadResult result) {
        if (listener != null) {
            listener.onCirclesLoaded(target, result);
        }
    }
}
