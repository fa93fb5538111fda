/*
 * Callback contract with prepare, pause, stop and release calls, setters for speed, position,
 * range and mute, and two boolean state queries.
 */
package app.audio.player;

public interface AudioControllerCallback {
    void onPrepare();
    void onPause2();
    void onStop2();
    void onRelease();
    void setSpeed(boolean toggle);
    void setPosition(int position, int total);
    void setRange(int start, int end);
    void setMuted2(boolean muted);

    boolean isLoading();
    boolean isPlaying2();
}
