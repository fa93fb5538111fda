package app.cms3;

import android.os.SystemClock;

/**
 * The server's clock as far as the app knows it, in milliseconds: the device clock, corrected by
 * the difference to the server once a server time has been seen ({@link #updateServerTime}).
 * The correction follows the time since boot, so a change of the device clock does not move it.
 */
public final class ServerTimeUtils {

    /** Server time in ms at {@link #syncElapsed}; 0 while no server time is known. */
    private static volatile long syncServerTime;
    private static volatile long syncElapsed;

    private ServerTimeUtils() {
    }

    /** Takes the server's time (ms) as seen just now, e.g. from a response. Values of 0 or less are ignored. */
    public static void updateServerTime(long serverTimeMillis) {
        if (serverTimeMillis <= 0) {
            return;
        }
        syncElapsed = SystemClock.elapsedRealtime();
        syncServerTime = serverTimeMillis;
    }

    /** The server's current time in ms; the device clock until a server time is known. */
    public static long getServerTime() {
        long server = syncServerTime;
        if (server <= 0) {
            return System.currentTimeMillis();
        }
        return server + (SystemClock.elapsedRealtime() - syncElapsed);
    }
}
