package app.config;


/**
 * App-wide switches read from the remote config.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether the motion sensors may be used. */
    public static boolean isSensorEnabled() {
        return true;
    }

    /** Milliseconds between two sensor samples; 0 when not configured (the caller's default). */
    public static long getSampleInterval() {
        return 0L;
    }

    /**
     * Milliseconds between two samples after a reading changed; 0 when not configured (the normal
     * interval applies).
     */
    public static long getChangedSampleInterval() {
        return 0L;
    }

    /** The sensor sampling period in milliseconds while recording; 20 ms unless configured. */
    public static int getSamplingPeriodMs() {
        return 20;
    }
}
