package config;

import monitor.debug.SkateDebugConfig;

/**
 * Switches of the frame (jank) monitor. The once-a-second frame rate report feeds only the debug
 * FPS view, so it is on exactly when the skate monitor's debug mode is.
 */
public final class JankConfig {

    private JankConfig() {
    }

    public static boolean isReportEnabled() {
        return SkateDebugConfig.isDebugEnabled();
    }
}
