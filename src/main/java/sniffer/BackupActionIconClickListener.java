package sniffer;

import android.util.Log;

/**
 * Run off the main thread when the home camera sniffer's thumbnail is ready: logs the time the load
 * took since startLoadTime.
 */
public final class BackupActionIconClickListener implements Runnable {
    private final long startLoadTime;

    public BackupActionIconClickListener(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    @Override
    public void run() {
        Log.i("CameraSniffer", "thumbnail ready, cost=" + (System.currentTimeMillis() - startLoadTime) + "ms");
    }
}
