/*
 * Finishes an export for the presenter by hiding the loading text. It then passes the first
 * exported path to the callback, or shows a toast and passes null when no path came back.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ExportResultRunnable implements Runnable {
    public final ValueCallback2 callback;
    public final String[] filePaths;
    public final PDFExportPreviewPresenter.PresenterCallbacks presenterCallbacks;

    public ExportResultRunnable(PDFExportPreviewPresenter.PresenterCallbacks presenterCallbacks, String[] filePaths, ValueCallback2 valueCallback2) {
        this.presenterCallbacks = presenterCallbacks;
        this.filePaths = filePaths;
        this.callback = valueCallback2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PDFExportPreviewPresenter.getViewModel(this.presenterCallbacks.presenter).getLoadingText().setValue(null);
        String[] strArr = this.filePaths;
        ValueCallback2 valueCallback2 = this.callback;
        // Null and empty arrays are treated the same way; both give the toast and a null result.
        if (strArr == null || strArr.length <= 0) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_406f57a4), 0);
            valueCallback2.onReceiveValue(null);
        } else {
            // Only the first path is delivered. For {"a.pdf", "b.pdf"} the callback gets "a.pdf"
            // and the rest are not passed on.
            valueCallback2.onReceiveValue(strArr[0]);
        }
    }
}
