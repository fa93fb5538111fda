package mtopswitches;

/**
 * Stands in for the mtop SDK's global switches: whether a failed request may fall back to plain
 * HTTP and whether requests go over the secure channel. Without the SDK it only keeps the values.
 */
public final class MtopSwitches {
    private static volatile boolean httpFallback = true;
    private static volatile boolean secureRequest = true;

    private MtopSwitches() {
    }

    public static void setHttpFallback(boolean enabled) {
        httpFallback = enabled;
    }

    public static void setSecureRequest(boolean enabled) {
        secureRequest = enabled;
    }
}
