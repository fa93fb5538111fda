/*
 * Reacts to the PDF compression dialog. Cancelling only reports a cancel stat. A selection is
 * either applied at once or, for low compression, held behind an SVIP rights check whose answer
 * arrives in CompressCheckCallback.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;

import compress.dialog.PdfCompressDialog;

public class CompressDialogListener implements PdfCompressDialog.CompressCallback {
    private static transient ISurgeon $surgeonFlag;
    final PDFExportPreviewPresenter presenter;

    CompressDialogListener(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
        this.presenter = pDFExportPreviewPresenter;
    }

    @Override
    public void onCancel() {
        // Both callbacks first offer themselves to the instrumentation hook and skip their own
        // body when it claims the id.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The status argument is null because no compression was chosen.
        PdfExportUtils.reportCompressAction("cancel", null, PDFExportPreviewPresenter.getPreviewContext(this.presenter));
    }

    @Override
    public void onCompressSelected(CompressStatus status) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            PDFExportPreviewPresenter pDFExportPreviewPresenter = this.presenter;
            // The presenter decides what counts as low compression; only those statuses need the
            // rights check.
            if (PDFExportPreviewPresenter.isLowCompress(pDFExportPreviewPresenter, status)) {
                CompressCheckCallback compressCheckCallback = new CompressCheckCallback(this, status);
                // The status change waits until the asynchronous check answers, so nothing is
                // applied here.
                PDFExportPreviewPresenter.getSvipHelper(pDFExportPreviewPresenter).checkRights("camera_pdf_compress", "PDF", compressCheckCallback);
                return;
            } else {
                PDFExportPreviewPresenter.onCompressStatusChanged(pDFExportPreviewPresenter, status);
                return;
            }
        }
        // Reached only when the hook claims id "2", in which case neither branch above runs.
        surgeon.surgeon$dispatch("2", new Object[]{this, status});
    }
}
