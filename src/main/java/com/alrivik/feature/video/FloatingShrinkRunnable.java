package com.alrivik.feature.video;

/**
 * Runs once the floating window is down to 1x1 with the app in the background. A player that may
 * not play on in the background pauses here (not as a pause of the user's, so the restore on
 * foreground, ResumePlaybackRunnable, plays it on).
 */
public final class FloatingShrinkRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public FloatingShrinkRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoPresenterApi player = this.presenter.player;
        if (player != null && player.isPlaying() && !player.isBackgroundPlayEnabled()) {
            player.pause();
        }
    }
}
