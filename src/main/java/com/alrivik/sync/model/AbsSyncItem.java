package com.alrivik.sync.model;

/**
 * Base of the items kept in step with the cloud: the id the sync server gave the item (0 until it
 * has one) and whether the item was changed locally since it was last synced.
 */
public abstract class AbsSyncItem {

    private long syncId;
    private boolean modified;

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
