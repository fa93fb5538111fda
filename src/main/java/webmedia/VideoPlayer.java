/*
 * Declares player controls for preparing, playback, seeking, position and duration queries, and
 * switching between small-window and full-screen display.
 */
package webmedia;

public interface  VideoPlayer {
    void prepareAsync();

    void start();

    int getCurrentPosition();

    void seekTo(int msec);

    void pause();

    int getDuration();

    void enterLittleWin(int left, int top, int width, int height, int borderRadius);

    void exitLittleWin(int direction);

    void enterFullScreen(boolean isAnimation);
}
