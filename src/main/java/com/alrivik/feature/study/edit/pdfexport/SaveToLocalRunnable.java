package com.alrivik.feature.study.edit.pdfexport;

/** Saves one exported PDF to the phone's files off the main thread (each path once, as saveLocalFiles keeps). */
public final class SaveToLocalRunnable implements Runnable {
    private final PDFExportPreviewPresenter presenter;
    private final String path;

    public SaveToLocalRunnable(PDFExportPreviewPresenter presenter, String path) {
        this.presenter = presenter;
        this.path = path;
    }

    @Override
    public void run() {
        PDFExportPreviewPresenter.saveLocalFiles(presenter, new String[]{path});
    }
}
