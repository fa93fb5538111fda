/*
 * Reports a history click through CameraStatReporter, using the chat context of the setting view
 * held by the outer listener.
 */
package com.alrivik.feature.study.home.tab;

public final class ViewCaptureRunnable implements Runnable {
    public final ResetCameraStateListener outer;

    public ViewCaptureRunnable(ResetCameraStateListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        CameraStatReporter.reportHistoryClick(HomeCameraSettingView.getChatContext(outer.host));
    }
}
