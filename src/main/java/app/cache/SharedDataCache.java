package app.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

/**
 * Data that pages share in memory while the process lives, by key: each entry is the time it was
 * stored (milliseconds) and the data.
 */
public final class SharedDataCache {

    public static final SharedDataCache instance = new SharedDataCache();

    private final Map<String, Pair<Long, Object>> store = new ConcurrentHashMap<>();

    private SharedDataCache() {
    }

    /** The entries by key; a missing key gives null. */
    public Map<String, Pair<Long, Object>> getStore() {
        return store;
    }

    /** Stores {@code data} under {@code key} with the current time. */
    public void put(String key, Object data) {
        store.put(key, new Pair<>(System.currentTimeMillis(), data));
    }
}
