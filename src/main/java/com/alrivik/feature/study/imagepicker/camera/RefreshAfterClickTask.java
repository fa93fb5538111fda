package com.alrivik.feature.study.imagepicker.camera;

/**
 * Runnable posted after a picture tap (the preview opens) in the grid; runs the window's refreshPickState (the pick stat).
 */
public final class RefreshAfterClickTask implements Runnable {
    private final BaseCameraImagePickerWindow window;

    RefreshAfterClickTask(BaseCameraImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        window.refreshPickState();
    }
}
