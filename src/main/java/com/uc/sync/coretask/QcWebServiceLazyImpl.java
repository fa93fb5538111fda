package com.uc.sync.coretask;

/**
 * An item as the cloud sync stores exchange it with the server: the base type of the items a
 * sync store creates, merges and encodes.
 */
public abstract class QcWebServiceLazyImpl {
    private String guid;

    /** The id the server knows the item by, or null before its first sync. */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
