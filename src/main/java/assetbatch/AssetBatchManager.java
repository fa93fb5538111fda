package assetbatch;

import android.os.SystemClock;

/**
 * Keeps the home page's recommended tips (the word the search bar offers) in step: a refresh
 * when the home page asks for one, at most every {@link #RESUME_REFRESH_INTERVAL_MS} on resume,
 * and none once the user has closed the tips.
 */
public final class AssetBatchManager {

    /** A resume refreshes the tips only when the last refresh is older than this: 30 minutes. */
    public static final long RESUME_REFRESH_INTERVAL_MS = 30 * 60 * 1000L;

    private static final AssetBatchManager INSTANCE = new AssetBatchManager();

    private long lastRefreshTime;

    private AssetBatchManager() {
    }

    public static AssetBatchManager getInstance() {
        return INSTANCE;
    }

    /** The app came back to the front. */
    public synchronized void onResume() {
        if (lastRefreshTime == 0L
                || SystemClock.elapsedRealtime() - lastRefreshTime >= RESUME_REFRESH_INTERVAL_MS) {
            refresh();
        }
    }

    /**
     * Starts the tips over: the preset word on show is taken away, so the search bar shows its
     * own hint until a new word is offered; closed tips stay closed.
     */
    public synchronized void refresh() {
        lastRefreshTime = SystemClock.elapsedRealtime();
        asset.AssetBatchRunnable.getInstance().setPresetQuery(null);
    }

    /** The user closed the tips: they stay off from now on. */
    public synchronized void closeRecommend() {
        AssetBatchRunnable.getInstance().setEnabled(false);
        asset.AssetBatchRunnable.getInstance().setPresetQuery(null);
    }

    /** When the tips were last refreshed, on the elapsed-time clock, or 0. */
    public synchronized long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
