/*
 * When run, starts the presenter's player unless its callback data already reports that it is
 * playing.
 */
package com.alrivik.feature.video;

public final class StartPlaybackTask implements Runnable {
    public StartPlaybackTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    public final BaseVideoViewPresenter presenter;

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        // A task run while already playing does nothing, so start is not called again.
        if (!baseVideoViewPresenter.player.getPlayerCallBackData().isPlaying()) {
            baseVideoViewPresenter.player.start();
        }
    }

}
