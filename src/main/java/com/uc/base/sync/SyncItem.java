package com.uc.base.sync;

/** A record the cloud sent, with its data type and its sync status. */
public class SyncItem {
    private final int type;
    private final int status;
    private final SyncRecord data;

    public SyncItem(int type, int status, SyncRecord data) {
        this.type = type;
        this.status = status;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public SyncRecord getData() {
        return data;
    }
}
