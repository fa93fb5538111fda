package playparams;

/**
 * Hears one short-video player: play state, buffering, progress, errors, the first frame, use of
 * the media bar and the switch into and out of the little window.
 */
public interface VideoPlayListener {

    void onStart();

    void onPause();

    void onComplete();

    /** Playback failed; {@code what} is the engine's error code, {@code extra} its detail. */
    void onError(int what, String extra);

    void onBufferStart();

    void onBufferEnd();

    /** Position and duration, both in milliseconds. */
    void onProgress(int position, long duration);

    void onFirstFrame();

    /** The user used the media bar (seek, play or pause button). */
    void onMediaBarOperate();

    void onEnterLittleWindow();

    void onExitLittleWindow();
}
