package com.alrivik.feature.study.main.dococr;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Strings of one session, keyed by the caller's key. The last maxCount entries stay in memory
 * (least recently used dropped first); every entry is also written to a DiskOcrCache directory
 * named by the session, so dropped entries are read back from disk.
 */
public class StringStorageManager {

    private final LinkedHashMap<String, String> memory;

    private final OcrCache disk;

    public StringStorageManager(final int maxCount, String session) {
        this.memory = new LinkedHashMap<String, String>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > maxCount;
            }
        };
        this.disk = new DiskOcrCache(session);
    }

    public synchronized String get(String key) {
        String value = memory.get(key);
        if (value == null) {
            value = disk.readStringCache(key);
            if (value != null) {
                memory.put(key, value);
            }
        }
        return value;
    }

    public synchronized void put(String key, String value) {
        memory.put(key, value);
        disk.putStringCache(key, value);
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        disk.removeCache(key);
    }
}
