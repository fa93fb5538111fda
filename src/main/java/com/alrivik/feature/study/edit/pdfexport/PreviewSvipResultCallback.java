package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

/**
 * The SVIP pay result of the preview's watermark guide: a successful payment refreshes the
 * presenter's VIP state.
 */
public final class PreviewSvipResultCallback implements ValueCallback {
    public final PDFExportPreviewDialogListener listener;

    public PreviewSvipResultCallback(PDFExportPreviewDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CameraSVIPHelper.ScanResult2 scanResult2 = (CameraSVIPHelper.ScanResult2) obj;
        if (scanResult2.getErrorCode() == CameraSVIPHelper.ErrorCode.SUCCESS) {
            PDFExportPreviewPresenter.refreshVipState(listener.presenter);
        }
    }
}
