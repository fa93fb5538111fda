/*
 * Run from a delayed post in the failure callback, it hides the presenter's loading text by
 * setting it to null and then closes the preview window, in that order.
 */
package com.alrivik.feature.study.edit.pdfexport;

public final class ClearLoadingRunnable implements Runnable {
    public final PdfExportFailureCallback owner;

    public ClearLoadingRunnable(PdfExportFailureCallback pdfExportFailureCallback) {
        this.owner = pdfExportFailureCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PDFExportPreviewPresenter pDFExportPreviewPresenter = this.owner.presenter;
        PDFExportPreviewPresenter.getViewModel(pDFExportPreviewPresenter).getLoadingText().setValue(null);
        PDFExportPreviewPresenter.callCloseWindow(pDFExportPreviewPresenter);
    }
}
