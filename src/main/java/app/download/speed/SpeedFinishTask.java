/*
 * Runnable that only calls DownloadSpeedGather.resetRace() when run.
 */
package app.download.speed;

public final class SpeedFinishTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedGather.resetRace();
    }
}
