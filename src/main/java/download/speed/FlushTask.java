/*
 * Runnable that calls DownloadSpeedMonitor.resetMonitorState, so the call can be posted or
 * scheduled.
 */
package download.speed;

public final class FlushTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.resetMonitorState();
    }
}
