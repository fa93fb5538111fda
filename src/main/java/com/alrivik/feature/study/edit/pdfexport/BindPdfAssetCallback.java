package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.kmp.base.utils.ValueCallback2;

import app.files.FileUtils2;

/** The bind of a saved PDF asset finished: the temporary PDF it was built into is dropped (it is only a cache). */
public class BindPdfAssetCallback implements ValueCallback2<Boolean> {
    private final PDFExportPreviewPresenter presenter;
    private final String filePath;

    public BindPdfAssetCallback(PDFExportPreviewPresenter presenter, String filePath) {
        this.presenter = presenter;
        this.filePath = filePath;
    }

    @Override
    public void onReceiveValue(Boolean bound) {
        try {
            FileUtils2.deletePath(filePath);
        } catch (Exception ignored) {
            // the temporary PDF is only a cache
        }
    }
}
