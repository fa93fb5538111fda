package videoplayer;

import playparams.VideoPlayListener;

/**
 * Base of a listener of a flow card's player ({@link VideoPlayListener}) that hears only the
 * events it overrides. The first rendered frame counts as the start of play
 * ({@link #onPlayStart()}); errors arrive with a boxed code ({@link #onError(Integer, String)}).
 * {@link #onReady()}, {@link #onPlayEnd()} and {@link #onSuggestSwitchUrl()} are for players that
 * report readiness, the end of play and a needed url switch.
 */
public abstract class VideoPlayerListener implements VideoPlayListener {

    public void onReady() {
    }

    public void onPlayStart() {
    }

    public void onPlayEnd() {
    }

    public void onSuggestSwitchUrl() {
    }

    public void onError(Integer code, String message) {
    }

    @Override
    public final void onError(int what, String extra) {
        onError(Integer.valueOf(what), extra);
    }

    @Override
    public void onFirstFrame() {
        onPlayStart();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onBufferStart() {
    }

    @Override
    public void onBufferEnd() {
    }

    @Override
    public void onProgress(int position, long duration) {
    }

    @Override
    public void onMediaBarOperate() {
    }

    @Override
    public void onEnterLittleWindow() {
    }

    @Override
    public void onExitLittleWindow() {
    }
}
