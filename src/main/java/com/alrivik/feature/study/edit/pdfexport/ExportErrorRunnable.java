/*
 * Clears the presenter's loading text, shows an error toast from a string resource and then
 * reports a null result to the waiting callback. The caller learns of the failure only through
 * that null value.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ExportErrorRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final PDFExportPreviewPresenter.PresenterCallbacks presenterCallbacks;

    public ExportErrorRunnable(PDFExportPreviewPresenter.PresenterCallbacks presenterCallbacks, ValueCallback2 valueCallback2) {
        this.presenterCallbacks = presenterCallbacks;
        this.callback = valueCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PDFExportPreviewPresenter.getViewModel(this.presenterCallbacks.presenter).getLoadingText().setValue(null);
        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_ce9c4a49), 0);
        // Called last, after the UI is updated, so the receiver sees the loading state already
        // cleared.
        this.callback.onReceiveValue(null);
    }
}
