package com.alrivik.feature.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Posted after a trial switch back to the saved resolution: playback goes back to the position
 * it had, as a cancelled trial does.
 */
public final class TrialRestoreRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public TrialRestoreRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        PlayerCallBackData data = presenter.player.getPlayerCallBackData();
        presenter.player.seekTo(data.getLastPosition());
    }
}
