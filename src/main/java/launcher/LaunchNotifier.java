package launcher;

/**
 * Holds the listener of the launch being handled (StartupCallback.handleIntent sets one per launch
 * intent). When the launch's deferred start begins, notifyLaunch hands it the launch once; a later
 * setListener replaces a listener that has not heard yet.
 */
public final class LaunchNotifier {

    /** Hears that the launch it was set for has started its deferred work. */
    public interface Listener {
        void onLaunch();
    }

    private static volatile Listener sListener;

    private LaunchNotifier() {
    }

    public static void setListener(Listener listener) {
        synchronized (LaunchNotifier.class) {
            sListener = listener;
        }
    }

    /** Tells the current listener, if any, and forgets it. */
    public static void notifyLaunch() {
        Listener listener;
        synchronized (LaunchNotifier.class) {
            listener = sListener;
            sListener = null;
        }
        if (listener != null) {
            listener.onLaunch();
        }
    }
}
