/*
 * Handles clicks on the torch button, switching the torch on or off through the camera view model
 * and the stored flash preference. Turning on saves the current flash mode under a separate key
 * before overwriting it; turning off writes the saved mode back and applies it. The new state is
 * then sent to the stats tracker.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.alrivik.feature.study.main.camera.CameraControlVModel;

import listener.SafeClickListener;

import cameratool.CameraToolStatsTracker;

public class TorchToggleClickListener extends SafeClickListener {
    TorchToggleClickListener(HomeCameraSettingView homeCameraSettingView, CameraControlVModel cameraModel) {
        this.mCaptureSettingView = homeCameraSettingView;
        this.cameraModel = cameraModel;
    }

    @Override
    protected void onSafeClick(View v) {
        // The decision is based on the live torch state of the camera model, not on the stored
        // preference.
        boolean openFlashFrontCamera = !cameraModel.isTorchOn();
        if (openFlashFrontCamera) {
            // Saves the flash mode in use before the torch so the off branch can restore it.
            HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).putInt("key_tool_flash_state_before_torch_flash",
                    HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).getFlashMode());
            HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).putInt("key_tool_flash", 3);
            cameraModel.getFlashMode().setValue(4);
        } else {
            // Writes the saved mode back under key_tool_flash before getFlashMode is read on the
            // next line, so the camera gets the value returned after the restore.
            HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).putInt("key_tool_flash",
                    HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).getFlashModeBeforeTorch());
            int lastFlashState = HomeCameraSettingView.getLocalModeHelper(mCaptureSettingView).getFlashMode();
            cameraModel.getFlashMode().setValue(lastFlashState);
        }
        // Reports the new state, true when the torch was just turned on.
        CameraToolStatsTracker.statTorch(HomeCameraSettingView.getChatContext(mCaptureSettingView), openFlashFrontCamera);
    }

    final HomeCameraSettingView mCaptureSettingView;
    final CameraControlVModel cameraModel;
}
