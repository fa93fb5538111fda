/*
 * Runnable that switches the presenter's video shell to the Little mode when run. It holds nothing
 * but the presenter, so it can be posted to defer the switch.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;

public final class ShowLittleModeTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public ShowLittleModeTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void run() {
        VideoConstant.ShellMode shellMode = VideoConstant.ShellMode.Little;
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        baseVideoViewPresenter.setShellMode(shellMode);
    }
}
