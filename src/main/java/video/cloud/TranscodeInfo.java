/*
 * Read-only view of three integers: scale, progress and status.
 */
package video.cloud;

public interface TranscodeInfo {
    int getScale();

    int getProgress();

    int getStatus();
}
