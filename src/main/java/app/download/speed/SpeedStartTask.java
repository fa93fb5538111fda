/*
 * Runnable that only calls DownloadSpeedGather.reportSpeed() when run.
 */
package app.download.speed;

public final class SpeedStartTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedGather.reportSpeed();
    }
}
