/*
 * Reports a PDF result as a success with its single file path, tagging it with the stored result
 * type or PDF when none was given. A null value or any other type throws before the callback runs.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PdfExportResultCallback implements ValueCallback {
    public final ExportCallback callback;
    public final ExportResultType resultType;

    public PdfExportResultCallback(ExportCallback callback, ExportResultType resultType) {
        this.callback = callback;
        this.resultType = resultType;
    }

    @Override
    public void onReceiveValue(Object o) {
        PicturesPDFResult result = (PicturesPDFResult) o;
        callback.onSuccess(
                new String[]{result.getPDFFilePath()},
                new ExportCallback.Builder().setResultType(resultType != null ? resultType : ExportResultType.PDF));
    }
}
