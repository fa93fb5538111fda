/*
 * Lets the export continue only when the SVIP rights check succeeds. An ERROR_NOT_NETWORK failure
 * shows a network-check toast; any other failure ends silently, so neither the continuation nor
 * the caller's callback runs.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

public final class SvipRightsCallback implements ValueCallback {
    public final Runnable onGranted;

    public SvipRightsCallback(Runnable onGranted) {
        this.onGranted = onGranted;
    }

    @Override
    public void onReceiveValue(Object o) {
        CameraSVIPHelper.ScanResult2 result = (CameraSVIPHelper.ScanResult2) o;
        if (result.isSuccess()) {
            onGranted.run();
        } else if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            ToastManager.getInstance().showToast(
                    R.string.camera_svip_rights_network_check_error_toast, 1);
        }
    }
}
