package com.alrivik.feature.study.edit.pdfexport;

import exporttrace.SimpleExportTrace;

/** The PDF built for sharing: on success its files are shared (as files or as a link); a failure ends the trace. */
public class ShareExportCallback extends NoOpExportCallback {
    private final PDFExportPreviewPresenter presenter;
    private final SimpleExportTrace trace;

    public ShareExportCallback(PDFExportPreviewPresenter presenter, SimpleExportTrace trace) {
        this.presenter = presenter;
        this.trace = trace;
    }

    @Override
    public void onSuccess(String[] paths, ResultListener listener) {
        PDFExportPreviewPresenter.getViewModel(presenter).getLoadingText().postValue(null);
        PDFExportPreviewPresenter.sharePdfFiles(presenter, paths, trace);
    }

    @Override
    public void onError(int code, String message) {
        PDFExportPreviewPresenter.getViewModel(presenter).getLoadingText().postValue(null);
        if (trace != null) {
            trace.onFailed(false, message);
        }
    }
}
