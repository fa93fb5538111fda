/*
 * Adapts a finished picture-to-PDF conversion to an export callback. The PDF's file path is
 * reported as a single-element path array, tagged with the configured result type.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfResultCallback implements ValueCallback {
    public final ExportCallback callback;
    public final ExportResultType resultType;

    public PdfResultCallback(ExportCallback exportCallback, ExportResultType exportResultType) {
        this.callback = exportCallback;
        this.resultType = exportResultType;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String pdfFilePath = ((PicturesPDFResult) obj).getPDFFilePath();
        ExportCallback exportCallback = this.callback;
        ExportCallback.Builder builder = new ExportCallback.Builder();
        ExportResultType exportResultType = this.resultType;
        // A null result type falls back to PDF, so a callback built without one still gets a typed
        // result.
        if (exportResultType == null) {
            exportResultType = ExportResultType.PDF;
        }
        exportCallback.onSuccess(new String[]{pdfFilePath}, builder.setResultType(exportResultType));
    }
}
