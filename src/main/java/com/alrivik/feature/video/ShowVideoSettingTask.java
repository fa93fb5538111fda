/*
 * When run, sends MSG_SHOW_VIDEO_SETTING on the message bus and then sets the presenter's shell
 * mode to Little.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;
import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;

public final class ShowVideoSettingTask implements Runnable {
    public ShowVideoSettingTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    public final BaseVideoViewPresenter presenter;

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_VIDEO_SETTING);
        // The mode switch follows the message in the same run and does not wait on any result of
        // that message.
        baseVideoViewPresenter.setShellMode(VideoConstant.ShellMode.Little);
    }

}
