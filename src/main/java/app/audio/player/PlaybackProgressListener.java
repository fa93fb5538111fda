/*
 * Receives state changes with a buffering flag, and position/duration progress.
 */
package app.audio.player;

public interface PlaybackProgressListener {
    void onStateChanged(int state, boolean buffering);
    void onProgress(int position, int duration);
}
