/*
 * Runnable that only calls DownloadSpeedGather.onStop() when run.
 */
package app.download.speed;

public final class SpeedResetTask implements Runnable {
    @Override
    public final void run() {
        DownloadSpeedGather.onStop();
    }
}
