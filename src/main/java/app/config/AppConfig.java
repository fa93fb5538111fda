package app.config;

/**
 * App-wide switches read from the remote config.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether the motion sensors may be used. */
    public static boolean isSensorEnabled() {
        return CmsConfig.getBoolean("cms_sensor_enable", true);
    }
}
