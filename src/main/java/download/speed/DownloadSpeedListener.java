/*
 * Receives one aggregate report of average speed, effective seconds and total bytes; SpeedMonitor
 * implements it.
 */
package download.speed;

public interface DownloadSpeedListener {
    void onAllTasksCompleted(double averageSpeedKBps, int totalEffectiveTimeSeconds, long totalDownloadSizeBytes);
}
