/*
 * Answers the mode-switch dialog for the little floating window and reports the choice to
 * statistics under the "littlewin" key. Selecting switches the presenter's shell mode, while
 * cancelling only reports.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatHelper;

import dialog.ModeSwitchDialog;

/**
 * 浮窗处理事件回调
 */
class LittleWindowCallback implements ModeSwitchDialog.Listener {

    final BaseVideoViewPresenter presenter;

    LittleWindowCallback(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelect() {
        // Only a selection changes shellMode; a cancel leaves the presenter's mode untouched.
        presenter.shellMode = VideoConstant.ShellMode.Little;
        PlayerCallBackData data = presenter.player.getPlayerCallBackData();
        // true marks a selection; onCancel sends the same key with false.
        VideoStatHelper.report("littlewin", true, data);
    }

    @Override
    public void onCancel() {
        PlayerCallBackData data = presenter.player.getPlayerCallBackData();
        VideoStatHelper.report("littlewin", false, data);
    }

}
