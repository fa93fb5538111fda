package com.alrivik.feature.study.home;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

/**
 * The answer of the rights check for a paid capture mode: the mode is selected when the check
 * grants it, and the selection is cancelled otherwise.
 */
class PlayerSettings implements ValueCallback<CameraSVIPHelper.ScanResult2> {

    private final CaptureModeCallback listener;
    private final CAPTURE_MODE mode;

    PlayerSettings(CaptureModeCallback listener, CAPTURE_MODE mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onReceiveValue(CameraSVIPHelper.ScanResult2 result) {
        if (result != null && result.isSuccess()) {
            listener.onModeSelected(mode);
        } else {
            listener.onCancel();
        }
    }
}
