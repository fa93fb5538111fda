package com.alrivik.sync.model;

/** A synced business: its id and how to make an empty item of it. */
public abstract class SyncBizModel {

    public abstract String bizId();

    public abstract SyncItem2 createItem();
}
