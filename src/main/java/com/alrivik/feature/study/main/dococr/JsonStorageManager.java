package com.alrivik.feature.study.main.dococr;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * OCR results of one session, keyed by bizType and ocr id. The last maxCount entries stay in
 * memory (least recently used dropped first); every entry is also written to a DiskOcrCache
 * directory named by the session, so dropped entries are read back from disk.
 */
public class JsonStorageManager {

    private final LinkedHashMap<String, JSONObject> memory;

    private final OcrCache disk;

    public JsonStorageManager(final int maxCount, String session) {
        this.memory = new LinkedHashMap<String, JSONObject>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
                return size() > maxCount;
            }
        };
        this.disk = new DiskOcrCache(session);
    }

    private static String keyOf(String bizType, String id) {
        return bizType + "_" + id;
    }

    public synchronized JSONObject getData(String bizType, String id) {
        String key = keyOf(bizType, id);
        JSONObject data = memory.get(key);
        if (data == null) {
            data = disk.readJsonCache(key);
            if (data != null) {
                memory.put(key, data);
            }
        }
        return data;
    }

    public synchronized void saveData(String bizType, String id, JSONObject data) {
        String key = keyOf(bizType, id);
        memory.put(key, data);
        disk.putJsonCache(key, data);
    }

    public synchronized void removeData(String bizType, String id) {
        String key = keyOf(bizType, id);
        memory.remove(key);
        disk.removeCache(key);
    }

    /**
     * Drops every entry, in memory and on disk.
     */
    public synchronized void clearAll() {
        memory.clear();
        disk.clearAll();
    }

    /**
     * Releases the entries held in memory; the session directory on disk is left to
     * DiskOcrCache's stale-file cleanup.
     */
    public synchronized void clear() {
        memory.clear();
    }

    public boolean isReady() {
        return disk.isReady();
    }
}
