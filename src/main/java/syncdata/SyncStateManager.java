package syncdata;

/**
 * The state of the cloud sync run: whether a sync is going on and whether the last one failed.
 * The cloud sync settings page resets it before it pulls the form blacklist. The tree names no
 * remote source for it, so it is held locally.
 */
public final class SyncStateManager {

    private static volatile boolean syncing;
    private static volatile boolean failed;

    private SyncStateManager() {
    }

    public static void updateState(boolean isSyncing, boolean isFailed) {
        syncing = isSyncing;
        failed = isFailed;
    }
}
