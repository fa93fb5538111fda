/*
 * Receives a finished PicturesPDFResult and reports its single PDF file path to the export
 * callback as a success.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfExportResultReceiver implements ValueCallback {
    public final ExportCallback callback;
    public final IExportManager.ExportResultType resultType;

    public PdfExportResultReceiver(ExportCallback callback, IExportManager.ExportResultType resultType) {
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a PicturesPDFResult or the cast throws ClassCastException, and a null
        // value throws NullPointerException at getPDFFilePath.
        PicturesPDFResult pdfResult = (PicturesPDFResult) value;
        // falls back to PDF when no result type was given
        callback.onSuccess(new String[]{pdfResult.getPDFFilePath()},
                new ExportCallback.Builder().setResultType(this.resultType == null ? IExportManager.ExportResultType.PDF : this.resultType));
    }
}
