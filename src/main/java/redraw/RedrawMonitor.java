package redraw;

import android.os.SystemClock;

/**
 * Watches one editor session for the redraw feature: start() is called when an editor window
 * opens and marks the time the session began.
 */
public final class RedrawMonitor {

    private static final RedrawMonitor INSTANCE = new RedrawMonitor();

    private volatile long startTime;

    private RedrawMonitor() {
    }

    public static RedrawMonitor getInstance() {
        return INSTANCE;
    }

    /** Begins a new session; a later call restarts it. */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }
}
