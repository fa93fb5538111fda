/*
 * Runnable that makes the player visible and then pauses playback, in that order, on the
 * presenter's player.
 */
package com.alrivik.feature.video;

public final class ShowAndPauseTask implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ShowAndPauseTask(ShellVideoViewPresenter p) {
        this.presenter = p;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter p = presenter;
        p.player.showPlayer();
        p.player.pausePlayback();
    }
}
