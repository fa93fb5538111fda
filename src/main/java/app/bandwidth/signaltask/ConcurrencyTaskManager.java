package app.bandwidth.signaltask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the concurrency tasks of the bandwidth manager (one per process) under their names;
 * BandwidthManager.init() registers them. A later registration under the same name replaces the
 * earlier task.
 */
public final class ConcurrencyTaskManager {

    /** A task whose downloads the bandwidth manager weighs against the others of its scene. */
    public interface Task {
    }

    private static final ConcurrencyTaskManager INSTANCE = new ConcurrencyTaskManager();

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private ConcurrencyTaskManager() {
    }

    public static ConcurrencyTaskManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, Task task) {
        if (name != null && task != null) {
            tasks.put(name, task);
        }
    }
}
