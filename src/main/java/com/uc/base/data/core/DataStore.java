package com.uc.base.data.core;

/** Stores message bytes by module and key. */
public interface DataStore {
    /** The stored data, or null. */
    AccountSwitchAction get(String module, String key);

    boolean put(String module, String key, byte[] data);

    boolean delete(String module, String key);
}
