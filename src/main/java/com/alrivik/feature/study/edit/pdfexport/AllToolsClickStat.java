package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.share.PickStatistics;

/** Reports the preview's "all tools" button click (posted to the stat thread). */
public final class AllToolsClickStat implements Runnable {
    private final PDFExportPreviewPresenter presenter;

    public AllToolsClickStat(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        PdfExportParams params = PDFExportPreviewPresenter.getPreviewContext(presenter);
        PickStatistics.statAllToolsClick(params.getSourceType(), params.isFromMeltaBex());
    }
}
