/*
 * A single process-wide string cache with two parts: a flat map for plain entries, and a set of
 * maps chosen by a short key id. Callers must run init first. Until then every put is dropped and
 * every get returns null. init also fixes which key ids exist, so later keyed puts for an id it
 * did not register are silently ignored. The lazy holder creates the only instance, and the
 * private constructor blocks any other.
 */
package com.uc.encrypt;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

import logging.Logger2;

public class EncryptCache {
    /**
     * Plain entries by non-empty key; the concurrent map lets several threads read and write at
     * once.
     */
    private Map<String, String> plainCache = new ConcurrentHashMap<>();
    /**
     * Only init adds ids here; the inner maps are concurrent, and this outer map is only read
     * after init.
     */
    private Map<Short, Map<String, String>> keyedCache = new HashMap<>();
    /**
     * False until init runs; while false every put is ignored and every get returns null.
     */
    private boolean initialized = false;

    /**
     * Lazy holder: the JVM builds the instance once, when CacheHolder is first used.
     */
    static class CacheHolder {
        private static EncryptCache instance = new EncryptCache();

        static EncryptCache getInstance() {
            return instance;
        }
    }

    public void putPlain(String key, String value) {
        if (this.initialized && !TextUtils.isEmpty(key)) {
            this.plainCache.put(key, value);
        }
    }

    public void putKeyed(short keyId, String key, String value) {
        // The value must be non-empty, but the key is not checked; a null key makes
        // ConcurrentHashMap throw NullPointerException.
        if (this.initialized && !TextUtils.isEmpty(value)) {
            Map<String, String> map = this.keyedCache.get(Short.valueOf(keyId));
            if (map != null) {
                map.put(key, value);
            }
        }
    }

    public String getPlain(String key) {
        if (!this.initialized || TextUtils.isEmpty(key)) {
            return null;
        }
        return this.plainCache.get(key);
    }

    public String getKeyed(short keyId, String key) {
        String value = null;
        if (!this.initialized) {
            return null;
        }
        Map<String, String> map = this.keyedCache.get(Short.valueOf(keyId));
        if (map != null) {
            value = map.get(key);
        }
        return value;
    }

    /**
     * Registers a fresh empty map per id, so a repeated id, here or in a second call, loses its
     * entries. A null or empty array still marks the cache initialized, leaving only plain entries
     * usable.
     */
    public void init(short[] keyIds) {
        boolean hasKeys = false;
        if (keyIds != null && keyIds.length > 0) {
            hasKeys = true;
        }
        Logger2.check(hasKeys);
        if (hasKeys) {
            for (short keyId : keyIds) {
                this.keyedCache.put(Short.valueOf(keyId), new ConcurrentHashMap<>());
            }
        }
        this.initialized = true;
    }

    private EncryptCache() {
    }
}
