/*
 * Runnable that calls CommonImagePickerWindow.reportImageClick on each run and holds no state.
 */
package com.alrivik.feature.study.imagepicker;

public final class CommonImagePickerRunnable implements Runnable {
    @Override
    public final void run() {
        CommonImagePickerWindow.reportImageClick();
    }
}
