/*
 * Handles the rights check that starts when a low compression level is picked. A network error
 * only shows a toast; otherwise the chosen status is applied only if the member is SVIP.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.ui.toast.ToastManager;

public final class CompressCheckCallback implements ValueCallback {
    public final CompressDialogListener listener;
    public final CompressStatus status;

    public CompressCheckCallback(CompressDialogListener compressDialogListener, CompressStatus compressStatus) {
        this.listener = compressDialogListener;
        this.status = compressStatus;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value is cast without a check, so the rights helper must deliver a ScanResult2.
        CameraSVIPHelper.ScanResult2 scanResult2 = (CameraSVIPHelper.ScanResult2) obj;
        // Throws NullPointerException if the listener is missing, before any result handling.
        this.listener.getClass();
        if (scanResult2.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
            ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, 0);
        } else if (MemberManager2.isSvip()) {
            PDFExportPreviewPresenter.onCompressStatusChanged(this.listener.presenter, this.status);
        }
    }
}
