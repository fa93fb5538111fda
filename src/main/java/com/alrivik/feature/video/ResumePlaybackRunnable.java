/*
 * Restarts the presenter's player only when its callback data does not mark the pause as manual,
 * so a pause the user chose stays in place.
 */
package com.alrivik.feature.video;

public final class ResumePlaybackRunnable implements Runnable {
    public final ShellVideoViewPresenter presenter;

    public ResumePlaybackRunnable(ShellVideoViewPresenter shellVideoViewPresenter) {
        this.presenter = shellVideoViewPresenter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        if (!baseVideoViewPresenter.player.getPlayerCallBackData().isManualPaused()) {
            baseVideoViewPresenter.player.start();
        }
    }
}
