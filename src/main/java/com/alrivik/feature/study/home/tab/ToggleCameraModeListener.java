/*
 * Click listener that switches the camera facing value in the host's view model. It clears the
 * reset-on-flip flag when it is set, then has ThreadManager run a RefreshCameraTabRunnable that
 * reports the flip click.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;

public class ToggleCameraModeListener extends SafeClickListener {

    ToggleCameraModeListener(HomeCameraSettingView host) {
        this.host = host;
    }

    final HomeCameraSettingView host;

    @Override
    protected void onSafeClick(View v) {
        Integer facing = HomeCameraSettingView.getViewModel(host).getCameraFacing().getValue();
        // Switches between facing 0 and 1; an unset value falls back to 0.
        Integer newFacing = facing == null || facing == 1 ? 0 : 1;
        // The new facing is written with postValue, while the flag below is written with setValue.
        HomeCameraSettingView.getViewModel(host).getCameraFacing().postValue(newFacing);
        // A flag that is null or false is left unchanged; only a TRUE value is cleared to FALSE.
        if (HomeCameraSettingView.getViewModel(host).getResetOnFlipFlag().getValue() == Boolean.TRUE) {
            HomeCameraSettingView.getViewModel(host).getResetOnFlipFlag().setValue(Boolean.FALSE);
        }

        // The report is handed to ThreadManager after the state changes are made.
        ThreadManager.execute(new RefreshCameraTabRunnable(this));
    }
}
