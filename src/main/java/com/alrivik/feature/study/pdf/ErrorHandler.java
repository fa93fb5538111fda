package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

/** Exports the pictures of a request (the new page API) once storage may be written. */
final class ErrorHandler implements Runnable {
    private final PicturesPDFRequest request;
    private final ValueCallback<PicturesPDFResult> callback;

    ErrorHandler(PicturesPDFRequest request, ValueCallback<PicturesPDFResult> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        PDFExportProcessor.exportPictures(request, callback);
    }
}
