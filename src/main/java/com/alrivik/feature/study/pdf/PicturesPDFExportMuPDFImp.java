package com.alrivik.feature.study.pdf;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

/**
 * The export chosen when the PDF module (MuPDF) is installed. The module's interface
 * (IPDFViewerModule) offers no PDF writer, so the pages are written by the fallback export it
 * wraps.
 */
public class PicturesPDFExportMuPDFImp implements PicturesPDFExport {

    @NonNull
    private final PicturesPDFExport fallback;

    public PicturesPDFExportMuPDFImp(@NonNull PicturesPDFExport fallback) {
        this.fallback = fallback;
    }

    @Override
    public void export(@NonNull PicturesPDFRequest request, @NonNull ValueCallback<PicturesPDFResult> callback) {
        fallback.export(request, callback);
    }
}
