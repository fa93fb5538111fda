/*
 * Answers the mode-switch dialog for the audio shell mode and reports the user's choice to
 * statistics under the "audio" key. Selecting switches the presenter's shell mode, while
 * cancelling only reports.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatHelper;

import dialog.ModeSwitchDialog;

/**
 * 音频模式处理事件回调
 */
class AudioModeCallback implements ModeSwitchDialog.Listener {

    final BaseVideoViewPresenter presenter;

    AudioModeCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelect() {
        // Only a selection changes shellMode; a cancel leaves it as it was.
        presenter.shellMode = VideoConstant.ShellMode.Audio;
        PlayerCallBackData data = presenter.player.getPlayerCallBackData();
        // true marks a selection; onCancel reports the same key with false.
        VideoStatHelper.report("audio", true, data);
    }

    @Override
    public void onCancel() {
        PlayerCallBackData data = presenter.player.getPlayerCallBackData();
        VideoStatHelper.report("audio", false, data);
    }

}
