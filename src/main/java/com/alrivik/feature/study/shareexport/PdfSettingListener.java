package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

/**
 * Keeps the PDF setting changed in the PDF preview on the handler, so the next PDF export the
 * handler opens starts from it.
 */
public final class PdfSettingListener implements PdfExportParams.SettingListener {
    public final DefaultShareExportHandler handler;

    public PdfSettingListener(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPdfSettingChanged(PDFSettingConfig pdfSettingConfig) {
        handler.mPDFSettingConfig = pdfSettingConfig;
    }
}
