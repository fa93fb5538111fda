/*
 * Runnable queued by ShootModeClickListener that reports a shoot-mode click to CameraStatReporter,
 * using the chat context of that listener's setting view.
 */
package com.alrivik.feature.study.home.tab;

public final class ViewStateRunnable implements Runnable {
    public final ShootModeClickListener outer;

    public ViewStateRunnable(ShootModeClickListener shootModeClickListener) {
        this.outer = shootModeClickListener;
    }

    @Override
    public final void run() {
        CameraStatReporter.reportShootModeClick(HomeCameraSettingView.getChatContext(this.outer.settingView));
    }
}
