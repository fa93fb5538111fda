package com.alrivik.sync.model;

/** Base of the items kept in step with the cloud. */
public abstract class AbsSyncItem {
}
