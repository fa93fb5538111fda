package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;

/**
 * Any change triggers it; the changed value is ignored.
 */
public final class PdfExportObserver implements Observer {

    @Override
    public final void onChanged(Object data) {
        if (PDFExportPreviewPresenter.isSvipExportEnabled()) {
            PDFExportPreviewPresenter.prefetchPreviewUrls();
        }
    }
}
