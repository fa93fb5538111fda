/*
 * Runnable posted after a next-button tap that records the click through
 * CameraImagePickerWindow.trackBottomBarClick.
 */
package com.alrivik.feature.study.imagepicker.camera;

public final class BottomBarClickTask implements Runnable {
    @Override
    public final void run() {
        CameraImagePickerWindow.trackBottomBarClick();
    }
}
