package com.uc.base.sync;

/** One synced record: its id and its content as stored in the cloud. */
public class SyncRecord {
    private final String id;
    private final byte[] content;

    public SyncRecord(String id, byte[] content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public byte[] getContent() {
        return content;
    }
}
