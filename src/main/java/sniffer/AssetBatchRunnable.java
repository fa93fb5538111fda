package sniffer;

import android.util.Log;

/**
 * Run off the main thread when the home camera sniffer's thumbnail fails to load: logs the time
 * the failed load took since startLoadTime.
 */
public final class AssetBatchRunnable implements Runnable {
    private final long startLoadTime;

    public AssetBatchRunnable(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    @Override
    public void run() {
        Log.w("CameraSniffer", "thumbnail load failed, cost=" + (System.currentTimeMillis() - startLoadTime) + "ms");
    }
}
