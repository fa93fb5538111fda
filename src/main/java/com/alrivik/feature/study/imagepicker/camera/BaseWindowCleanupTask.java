/*
 * Runnable that, when posted, calls the static BaseCameraImagePickerWindow.onImportImage.
 */
package com.alrivik.feature.study.imagepicker.camera;

public final class BaseWindowCleanupTask implements Runnable {
    @Override
    public final void run() {
        BaseCameraImagePickerWindow.onImportImage();
    }
}
