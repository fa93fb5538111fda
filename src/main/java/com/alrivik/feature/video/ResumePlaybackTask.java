/*
 * Starts the player when run, unless the callback data shows the user paused playback themselves.
 */
package com.alrivik.feature.video;

public final class ResumePlaybackTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ResumePlaybackTask(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!presenter.player.getPlayerCallBackData().isUserPaused()) {
            presenter.player.start();
        }
    }
}
