/*
 * Runnable that sends a flip click report for the owner's host when it runs.
 * ToggleCameraModeListener hands it to ThreadManager.execute, so the report runs there instead of
 * inside the click handler.
 */
package com.alrivik.feature.study.home.tab;

public final class RefreshCameraTabRunnable implements Runnable {

    public final ToggleCameraModeListener owner;

    public RefreshCameraTabRunnable(final ToggleCameraModeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CameraStatReporter.reportFlipClick(HomeCameraSettingView.getChatContext(owner.host));
    }
}
