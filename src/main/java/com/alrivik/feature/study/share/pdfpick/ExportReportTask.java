/*
 * Runnable that sends one pick statistics report; it reads the params only when run, so setter
 * calls made before it runs change what is reported.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.alrivik.feature.study.share.PickStatistics;

public final class ExportReportTask implements Runnable {
    public final PdfImagePickParams params;

    public ExportReportTask(PdfImagePickParams pdfImagePickParams) {
        this.params = pdfImagePickParams;
    }

    @Override
    public final void run() {
        // Only IMAGE goes to reportImagePick; PICK, LONG_IMAGE and a null type all report as a PDF
        // pick, and the source label depends on isExternal alone.
        if (this.params.getPickType() == PdfImagePickType.IMAGE) {
            PickStatistics.reportImagePick(this.params.getFileName(), this.params.isExternal() ? "external_pdf_tools" : "format_convert");
        } else {
            PickStatistics.reportPdfPick(this.params.getFileName(), this.params.isExternal() ? "external_pdf_tools" : "format_convert");
        }
    }
}
