/*
 * Gives KB/s from bytes and milliseconds, 0 for non-positive intervals: 2048 B in 500 ms gives 4.
 */
package app.clouddownload2;

public final class SpeedUtil {
    public static final long calcSpeed(long downloadedBytes, long intervalMillis) {
        return intervalMillis <= 0 ? 0L : (downloadedBytes * 1000) / (intervalMillis * 1024);
    }
}
