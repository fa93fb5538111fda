/*
 * Relays a pictures-to-PDF result to an export callback in the same steps as
 * PicturesPdfResultCallback2. It first reports to the trace if one is set. It then either stores
 * the single PDF path as the presenter's watermark file and calls onSuccess, or calls onError with
 * the result's code and message.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.PicturesPDFResult;

public final class PicturesPdfResultCallback3 implements ValueCallback {
    public final ExportCallback callback;
    public final PDFExportPreviewPresenter.PicturesOwner picturesOwner;

    public PicturesPdfResultCallback3(PDFExportPreviewPresenter.PicturesOwner picturesOwner, ExportCallback exportCallback) {
        this.picturesOwner = picturesOwner;
        this.callback = exportCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        PicturesPDFResult picturesPDFResult = (PicturesPDFResult) obj;
        PDFExportPreviewPresenter pDFExportPreviewPresenter = this.picturesOwner.presenter;
        // Each trace call fetches the trace again, so all three calls rely on it staying set
        // during this method.
        if (PDFExportPreviewPresenter.getTrace(pDFExportPreviewPresenter) != null) {
            PDFExportPreviewPresenter.getTrace(pDFExportPreviewPresenter).onResult(picturesPDFResult);
            // Finish is flagged true only for code 0, and the message passed is always empty.
            PDFExportPreviewPresenter.getTrace(pDFExportPreviewPresenter).onFinish(picturesPDFResult.getCode() == 0, "");
        }
        if (picturesPDFResult.getCode() == 0) {
            // A one-element array holding the new PDF path replaces whatever watermark file the
            // presenter held.
            PDFExportPreviewPresenter.setWaterMarkPdfFile(pDFExportPreviewPresenter, new String[]{picturesPDFResult.getPDFFilePath()});
            this.callback.onSuccess(PDFExportPreviewPresenter.getWaterMarkPdfFile(pDFExportPreviewPresenter), null);
            return;
        }
        // For a code such as 5, onError receives 5 and the result's message, and onSuccess is not
        // called.
        this.callback.onError(picturesPDFResult.getCode(), picturesPDFResult.getMessage());
    }
}
