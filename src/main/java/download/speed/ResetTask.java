/*
 * Runnable that calls DownloadSpeedMonitor.flushSpeedReport when run, so the call can be posted to
 * a thread.
 */
package download.speed;

public final class ResetTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.flushSpeedReport();
    }
}
