/*
 * Read-only view of three integer playback values: mode, scale and status.
 */
package app.playback;

public interface PlaybackInfo {
    int getMode();

    int getScale();

    int getStatus();
}
