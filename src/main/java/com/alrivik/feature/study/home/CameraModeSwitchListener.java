/*
 * Passes each capture mode the user picks straight to CameraControlVModel.setCaptureMode.
 * Cancelling does nothing, so the current mode stays as it was.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

public final class CameraModeSwitchListener implements CaptureModeCallback {
    public final CameraControlVModel viewModel;

    public CameraModeSwitchListener(CameraControlVModel cameraControlVModel) {
        this.viewModel = cameraControlVModel;
    }

    @Override // com.alrivik.feature.study.home.CaptureModeCallback
    public final void onModeSelected(CAPTURE_MODE capture_mode) {
        // The view model tells the capture mode observers on every selection.
        this.viewModel.setCaptureMode(capture_mode);
    }

    /**
     * Empty on purpose in effect: a cancel sends nothing to the view model, so the last selected
     * mode is kept.
     */
    @Override // com.alrivik.feature.study.home.CaptureModeCallback
    public void onCancel() {
    }
}
