/*
 * Receives the outcome of the SVIP pay page opened from SvipDialogListener.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

public final class SvipResultCallback implements ValueCallback {
    public final SvipDialogListener listener;

    public SvipResultCallback(SvipDialogListener svipDialogListener) {
        this.listener = svipDialogListener;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CameraSVIPHelper.ScanResult2 scanResult2 = (CameraSVIPHelper.ScanResult2) obj;
        // Only ErrorCode.SUCCESS refreshes the presenter's VIP state, reached through the dialog
        // listener's observer; any other code leaves the state untouched.
        if (scanResult2.getErrorCode() == CameraSVIPHelper.ErrorCode.SUCCESS) {
            PDFExportPreviewPresenter.refreshVipState(listener.listener.presenter);
        }
    }
}
