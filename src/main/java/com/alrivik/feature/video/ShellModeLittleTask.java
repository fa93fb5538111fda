/*
 * Runnable whose only effect is to set the given presenter's shell mode to Little when run.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.constant.VideoConstant;

public final class ShellModeLittleTask implements Runnable {
    public ShellModeLittleTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    /**
     * Presenter whose shell mode is changed, held from construction until run.
     */
    public final BaseVideoViewPresenter presenter;


    @Override
    public final void run() {
        VideoConstant.ShellMode mode = VideoConstant.ShellMode.Little;
        presenter.setShellMode(mode);
    }

}
