/*
 * Turns a PicturesPDFResult into calls on an ExportCallback.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PicturesPdfResultCallback implements ValueCallback {
    public final ExportCallback callback;

    public PicturesPdfResultCallback(ExportCallback exportCallback) {
        this.callback = exportCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        PicturesPDFResult result = (PicturesPDFResult) obj;
        // Code 0 is success and reports the single PDF path with a null result listener; any other
        // code goes to onError with the result's code and message.
        if (result.getCode() == 0) {
            callback.onSuccess(new String[]{result.getPDFFilePath()}, null);
        } else {
            callback.onError(result.getCode(), result.getMessage());
        }
    }
}
