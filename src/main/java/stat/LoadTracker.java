package stat;

import android.os.SystemClock;

import com.norveza.platform.framework.util.Logger;

/**
 * Times one bookshelf feed load: from {@link #start()} to the network result arriving and to its
 * delivery, with whether the feed was in the result and in the cache. {@link #finish()} logs the
 * timings once.
 */
public class LoadTracker {

    private static final String TAG = "LoadTracker";

    private long startTime;
    private long netLoadedCost = -1;
    private long netDeliveredCost = -1;
    private boolean feedHit;
    private boolean feedCached;
    private boolean finished;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        finished = false;
    }

    /** The network result arrived, before it is handed on. */
    public void onNetLoaded(boolean feedHit, boolean feedCached) {
        netLoadedCost = SystemClock.elapsedRealtime() - startTime;
        this.feedHit = feedHit;
        this.feedCached = feedCached;
    }

    /** The network result was handed to the caller. */
    public void onNetDelivered(boolean feedHit, boolean feedCached) {
        netDeliveredCost = SystemClock.elapsedRealtime() - startTime;
        this.feedHit = feedHit;
        this.feedCached = feedCached;
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        Logger.debug(TAG, "load finished: netLoaded=" + netLoadedCost + "ms, netDelivered=" + netDeliveredCost
                + "ms, feedHit=" + feedHit + ", feedCached=" + feedCached, true);
    }
}
