// Stand-in for the mini game engine's runtime (minigame), which no public registry serves: it
// would hold the engine's config and its stats tracker. This stand-in holds a config map that
// the host may fill and has no tracker.
package minigame;

import java.util.HashMap;
import java.util.Map;

public final class AppRuntime {

    private static final AppRuntime INSTANCE = new AppRuntime();

    private final Map<String, Object> config = new HashMap<>();

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    /** The engine config, such as "stat_spma". */
    public Map<String, Object> getConfig() {
        return config;
    }

    /** The engine's stats tracker: none without the engine. */
    public Object getStatsTracker() {
        return null;
    }
}
