/*
 * Runnable that calls DownloadSpeedMonitor.stopMonitor when run.
 */
package download.speed;

public final class StopTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.stopMonitor();
    }
}
