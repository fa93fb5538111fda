package download.speed;

/**
 * Runnable that calls DownloadSpeedMonitor.reportAndResetGlobalStats. SpeedTaskFactory creates it.
 */
public final class InitTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedMonitor.reportAndResetGlobalStats();
    }
}
