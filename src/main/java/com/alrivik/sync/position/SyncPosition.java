package com.alrivik.sync.position;

/** An item whose order in its list is synced. */
public interface SyncPosition {

    int getPos();

    void setPos(int pos);
}
