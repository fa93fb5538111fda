package app.bandwidth.modulemanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the resource modules of the bandwidth manager (one per process) under their names;
 * BandwidthManager.init() registers them. A later registration under the same name replaces the
 * earlier module.
 */
public final class BandwidthModuleManager {

    /** A module whose resources are downloaded under the bandwidth manager's control. */
    public interface Module {
    }

    private static final BandwidthModuleManager INSTANCE = new BandwidthModuleManager();

    private final Map<String, Module> modules = new ConcurrentHashMap<>();

    private BandwidthModuleManager() {
    }

    public static BandwidthModuleManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, Module module) {
        if (name != null && module != null) {
            modules.put(name, module);
        }
    }
}
