package directupload;

/**
 * The offset of the server clock from the device clock, so that timestamps sent to the server
 * match its time even when the device clock drifts. It is 0 until a server time is known.
 */
public final class TimeSyncManager {

    private static final TimeSyncManager INSTANCE = new TimeSyncManager();

    private volatile long offset;

    private TimeSyncManager() {
    }

    public static TimeSyncManager getInstance() {
        return INSTANCE;
    }

    /** Server time minus device time, in milliseconds. */
    public long getOffset() {
        return offset;
    }

    /** Takes a time the server reported (milliseconds since the epoch) as the current time. */
    public void updateServerTime(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }
}
