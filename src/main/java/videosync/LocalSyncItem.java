package videosync;

/**
 * A locally stored record that takes part in cloud sync. A sync id of 0 marks one not yet synced.
 */
public interface LocalSyncItem {
    long getSyncId();
}
