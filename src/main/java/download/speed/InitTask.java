package download.speed;

/**
 * Runnable that calls DownloadSpeedMonitor.resetGlobalStats: the monitor's report runnable.
 */
public final class InitTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.resetGlobalStats();
    }
}
