package com.alrivik.feature.video;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

/**
 * Runs once the floating window has shrunk to the audio icon: the player now shows as the
 * floating audio window (the status exitAudioMode leaves again).
 */
public final class AudioModeEnteredRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public AudioModeEnteredRunnable(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        VideoPresenterApi player = this.presenter.player;
        if (player == null) {
            return;
        }
        PlayerCallBackData data = player.getPlayerCallBackData();
        data.setFloatingMode(true);
        data.setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus.FloatingAudio);
    }
}
