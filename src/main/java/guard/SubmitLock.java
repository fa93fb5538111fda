package guard;

import android.os.SystemClock;

/**
 * Stops a submit button from firing twice: the first check passes and locks for a short while,
 * and checks within that while are refused.
 */
public class SubmitLock {

    private static final long LOCK_MILLIS = 1000L;

    private long lockedUntil;

    /** True while a submit made less than a second ago holds the lock; otherwise takes the lock. */
    public synchronized boolean isLocked() {
        long now = SystemClock.elapsedRealtime();
        if (now < lockedUntil) {
            return true;
        }
        lockedUntil = now + LOCK_MILLIS;
        return false;
    }
}
