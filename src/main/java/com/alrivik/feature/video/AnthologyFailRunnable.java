package com.alrivik.feature.video;

/**
 * Runs when an episode could not be loaded: the switch had stopped the video playing before, so
 * that video plays on.
 */
public final class AnthologyFailRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public AnthologyFailRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoPresenterApi player = this.presenter.player;
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }
}
