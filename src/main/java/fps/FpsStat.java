package fps;

/**
 * Frame-rate measurements started from Kotlin screens; the same as {@link FpsMonitor}.
 */
public final class FpsStat {

    private FpsStat() {
    }

    public static void start(String key) {
        FpsMonitor.start(key);
    }

    public static void stop(String key) {
        FpsMonitor.stop(key);
    }
}
