package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PicturesPDFResult;

/** The PDF built for the asset save: its file goes on to the save, a failed build ends it. */
public class PdfAssetResultCallback implements ValueCallback<PicturesPDFResult> {
    private final PdfAssetSaveCallback saveCallback;

    public PdfAssetResultCallback(PdfAssetSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onReceiveValue(PicturesPDFResult result) {
        if (result != null && result.getCode() == PicturesPDFResult.CODE_SUCCESS) {
            saveCallback.onPdfCreated(result.getPDFFilePath());
        } else {
            saveCallback.onPdfFailed(result != null ? result.getMessage() : null);
        }
    }
}
