/*
 * Runnable that calls DownloadSpeedMonitor.startMonitor when run.
 */
package download.speed;

public final class SyncTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.startMonitor();
    }
}
