/*
 * Runnable that only calls DownloadSpeedGather.startRace() when run.
 */
package app.download.speed;

public final class SpeedStopTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedGather.startRace();
    }
}
