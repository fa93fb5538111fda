package historysync;

/**
 * A web history record as the history sync sees it. A sync id of 0 marks one not yet synced.
 */
public interface RemoteSyncItem {
    long getSyncId();
}
