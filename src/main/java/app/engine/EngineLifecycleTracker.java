package app.engine;

/**
 * Counts the Flutter engines the app's plugins are attached to: each plugin reports its engine's
 * attach and detach, so the app can tell whether a Flutter engine is alive.
 */
public final class EngineLifecycleTracker {

    private static final EngineLifecycleTracker INSTANCE = new EngineLifecycleTracker();

    private int attachedCount;

    private EngineLifecycleTracker() {
    }

    public static EngineLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onEngineAttached() {
        attachedCount++;
    }

    /** A detach without a matching attach leaves the count at zero. */
    public synchronized void onEngineDetached() {
        if (attachedCount > 0) {
            attachedCount--;
        }
    }

    public synchronized int getAttachedCount() {
        return attachedCount;
    }

    public synchronized boolean hasAttachedEngine() {
        return attachedCount > 0;
    }
}
