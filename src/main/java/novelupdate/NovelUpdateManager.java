package novelupdate;

import android.os.SystemClock;

/**
 * Marks when the home page last asked for the shelf's update state again (after the novel update
 * check it starts); the time is on the elapsed-time clock.
 */
public final class NovelUpdateManager {

    private static final NovelUpdateManager INSTANCE = new NovelUpdateManager();

    private volatile long lastRefreshTime;

    private NovelUpdateManager() {
    }

    public static NovelUpdateManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    /** When refresh last ran, or 0. */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
