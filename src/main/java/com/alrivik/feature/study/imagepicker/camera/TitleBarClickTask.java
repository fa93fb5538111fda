/*
 * Runnable posted after a back-button tap that records the click through
 * CameraImagePickerWindow.trackTitleBarClick.
 */
package com.alrivik.feature.study.imagepicker.camera;

public final class TitleBarClickTask implements Runnable {
    @Override
    public final void run() {
        CameraImagePickerWindow.trackTitleBarClick();
    }
}
