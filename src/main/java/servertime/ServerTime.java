package servertime;

/**
 * The difference between the server's clock and the device's, in whole seconds, as last measured
 * from a response's Date header. Read times add it to local time; isAdjusted says whether any
 * measurement has been taken yet.
 */
public final class ServerTime {

    private static final ServerTime INSTANCE = new ServerTime();

    private static volatile long offsetSeconds;
    private static volatile boolean adjusted;

    private ServerTime() {
    }

    public static ServerTime getInstance() {
        return INSTANCE;
    }

    /** The offset in milliseconds, to add to System.currentTimeMillis(). */
    public long getTimeOffset() {
        return offsetSeconds * 1000L;
    }

    public static void setServerTimeOffset(long seconds) {
        offsetSeconds = seconds;
        adjusted = true;
    }

    public static long getOffsetSeconds() {
        return offsetSeconds;
    }

    public static boolean isAdjusted() {
        return adjusted;
    }
}
