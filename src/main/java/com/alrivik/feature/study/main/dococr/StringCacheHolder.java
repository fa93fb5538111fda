/*
 * Holds one process-wide StringStorageManager and passes get, put and remove straight to it.
 */
package com.alrivik.feature.study.main.dococr;

import java.util.UUID;

public class StringCacheHolder {
    private volatile static StringCacheHolder instance;

    public static StringCacheHolder getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built holder, and the second check stops two threads from each making one.
        if (instance == null) {
            synchronized (StringCacheHolder.class) {
                if (instance == null) {
                    instance = new StringCacheHolder();
                }
            }
        }
        return instance;
    }

    private StringStorageManager storage;

    private StringCacheHolder() {
        // Each holder gets a fresh random UUID as the storage's name.
        storage = new StringStorageManager(10, UUID.randomUUID().toString());
    }

    public String get(String key) {
        return storage.get(key);
    }

    public void put(String key, String value) {
        storage.put(key, value);
    }

    public void remove(String key) {
        storage.remove(key);
    }
}
