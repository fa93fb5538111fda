/*
 * Receives speed samples; DownloadSpeedMonitor implements it to watch for fast downloads.
 */
package app.download.speed;

public interface SpeedListener {
    void onSpeedSample(double bytesPerSecond, int dependency, long elapsedMs);
}
