package loader;

import community.circle.load.CircleLoader;

/**
 * A circle-list load waiting for its result: what asked for it ({@link #target}, for example the
 * view that shows the circles) and who gets the result. It is the callback handed to
 * {@link CircleLoader#load}; {@link CircleLoadHelper#deliver} passes the result on.
 */
public final class PendingLoad implements CircleLoader.LoadCallback {

    /** Receives the circles a load brought. */
    public interface Listener {
        void onCirclesLoaded(Object target, CircleLoader.LoadResult result);
    }

    public final Object target;
    public final Listener listener;

    public PendingLoad(Object target, Listener listener) {
        this.target = target;
        this.listener = listener;
    }
}
