package perf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Attributes of the frame-rate measurements named by key (the keys FpsMonitor runs): each record
 * sets one named value of the key, replacing the value recorded before under that name.
 */
public final class FpsStatTracker {

    private static final FpsStatTracker INSTANCE = new FpsStatTracker();

    private final Map<String, Map<String, String>> attributes = new ConcurrentHashMap<>();

    private FpsStatTracker() {
    }

    public static FpsStatTracker getInstance() {
        return INSTANCE;
    }

    public void record(String key, String name, String value) {
        if (key == null || name == null) {
            return;
        }
        attributes.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).put(name, value == null ? "" : value);
    }
}
