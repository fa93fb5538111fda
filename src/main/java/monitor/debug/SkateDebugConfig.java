package monitor.debug;

import debug.DebugConfig;

/**
 * Debug switch of the skate frame monitor: in debug builds the monitor always samples and shows
 * its FPS view.
 */
public final class SkateDebugConfig {

    private SkateDebugConfig() {
    }

    public static boolean isDebugEnabled() {
        return DebugConfig.getInstance().isDebug();
    }
}
