/*
 * Carries a mode and its callback into the asynchronous rights check, then turns the result into a
 * single callback call.
 */
package com.alrivik.feature.study.home;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

/**
 * Goes on with the mode only when the SVIP check passed
 */
public final class SvipCheckCallback implements ValueCallback {
    public final CaptureModeCallback callback;
    public final CAPTURE_MODE mode;

    public SvipCheckCallback(CaptureModeCallback callback, CAPTURE_MODE mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void onReceiveValue(Object param) {
        // The value must be a ScanResult2. Success continues with the stored mode, and any other
        // result calls onCancel, so each received value runs exactly one callback method.
        CameraSVIPHelper.ScanResult2 result = (CameraSVIPHelper.ScanResult2) param;
        if (result.isSuccess()) {
            callback.onModeSelected(this.mode);
        } else {
            callback.onCancel();
        }
    }
}
