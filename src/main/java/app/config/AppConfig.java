package app.config;

import cms.CmsConfig;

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

    /** Milliseconds between two sensor samples; 0 when not configured (the caller's default). */
    public static long getSampleInterval() {
        return CmsConfig.getLong("cms_sensor_sample_interval", 0L);
    }

    /**
     * Milliseconds between two samples after a reading changed; 0 when not configured (the normal
     * interval applies).
     */
    public static long getChangedSampleInterval() {
        return CmsConfig.getLong("cms_sensor_changed_sample_interval", 0L);
    }

    /** The sensor sampling period in milliseconds while recording; 20 ms unless configured. */
    public static int getSamplingPeriodMs() {
        return CmsConfig.getInt("cms_sensor_sampling_period_ms", 20);
    }
}
