package commercial;

import android.os.SystemClock;

/**
 * Counts down the free listening time of an audio book. It is active while time is left;
 * {@link #reset()} stops it.
 */
public class FreeListenTimer {

    /** Elapsed-realtime at which the free time ends; 0 while stopped. */
    private long endTimeMillis;

    public boolean isActive() {
        return endTimeMillis > SystemClock.elapsedRealtime();
    }

    /** Seconds left, rounded up; 0 when stopped or run out. */
    public int getRemainingSeconds() {
        long left = endTimeMillis - SystemClock.elapsedRealtime();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    /** True once a started countdown has run out; a stopped timer is not up. */
    public boolean isTimeUp() {
        return endTimeMillis != 0 && !isActive();
    }

    public void reset() {
        endTimeMillis = 0;
    }
}
