/*
 * Runnable that only calls DownloadSpeedGather.reportAndFlush() when run.
 */
package app.download.speed;

public final class SpeedReportTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedGather.reportAndFlush();
    }
}
