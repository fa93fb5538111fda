package fps;

import android.util.Log;

/**
 * Posted during start-up: writes the settled first screen's frame statistics so far to the log.
 */
public final class FpsCheckTask implements Runnable {

    @Override
    public void run() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            CacheEntry entry = FpsMonitor.peek(FpsRecorder.STARTUP_KEY + "_settled");
            if (entry != null) {
                Log.i("FpsMonitor", "startup settled frames=" + entry.getFrames()
                        + " should=" + entry.getShouldFrames() + " sm=" + entry.getSm());
            }
        });
    }
}
