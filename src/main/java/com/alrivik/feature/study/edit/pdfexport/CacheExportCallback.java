package com.alrivik.feature.study.edit.pdfexport;

/**
 * The callback the preview keeps for exports it only caches: their events are not shown, upload
 * results still go to the upload notifier.
 */
public class CacheExportCallback extends NoOpExportCallback {
    private final PDFExportPreviewPresenter presenter;

    public CacheExportCallback(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }
}
