/*
 * Runnable that starts the presenter's player only when its callback data says it is not playing,
 * so running it during playback leaves the player untouched.
 */
package com.alrivik.feature.video;

public final class StartIfNotPlayingTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public StartIfNotPlayingTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (!baseVideoViewPresenter.player.getPlayerCallBackData().isPlaying()) {
            baseVideoViewPresenter.player.start();
        }
    }
}
