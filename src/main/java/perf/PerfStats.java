package perf;

/**
 * Timing figures of the camera asset views, written to the log through {@link PerfLog}.
 */
public final class PerfStats {

    private PerfStats() {
    }

    /** The time one asset image took to be fetched to a local file and handed to its view, in ms. */
    public static void recordLoadTime(long costMs) {
        PerfLog.log("asset image load cost=" + costMs + "ms");
    }
}
