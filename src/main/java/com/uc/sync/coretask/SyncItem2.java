package com.uc.sync.coretask;

/**
 * An item of the core sync task: a {@link com.alrivik.sync.model.SyncItem2} that also records
 * what happened to it locally since the last sync (added, modified, deleted), which decides the
 * change flags sent to the server.
 *
 * @param <T> the item type
 */
public abstract class SyncItem2<T> extends com.alrivik.sync.model.SyncItem2<T> {
    private boolean added;
    private boolean modified;
    private boolean deleted;

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Clears the change flags once the server has the item. */
    public void clearChangeFlags() {
        added = false;
        modified = false;
        deleted = false;
    }
}
