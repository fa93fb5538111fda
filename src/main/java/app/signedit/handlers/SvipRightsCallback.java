/*
 * Runs the given Runnable when the SVIP rights check reports success. On a no-network error it
 * shows a toast with the network-check message; any other failure is silently ignored.
 */
package app.signedit.handlers;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.ui.toast.ToastManager;

public final class SvipRightsCallback implements ValueCallback {
    public final Runnable onSuccess;

    public SvipRightsCallback(Runnable runnable) {
        this.onSuccess = runnable;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        CameraSVIPHelper.ScanResult2 result = (CameraSVIPHelper.ScanResult2) obj;
        if (result.isSuccess()) {
            this.onSuccess.run();
        } else if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 1);
        }
    }
}
