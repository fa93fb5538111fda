package com.alrivik.feature.study.imagepicker.camera;

/**
 * Runnable posted after a range selection in the grid; runs the window's refreshPickState (the pick stat).
 */
public final class UpdateAfterRangeTask implements Runnable {
    private final BaseCameraImagePickerWindow window;

    UpdateAfterRangeTask(BaseCameraImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        window.refreshPickState();
    }
}
