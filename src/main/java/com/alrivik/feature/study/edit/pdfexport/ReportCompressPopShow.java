/*
 * Reports that the compression popup was shown on the scan PDF page. It copies the export
 * parameters' stat map into a new HashMap and sends it with the event.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class ReportCompressPopShow implements Runnable {
    public final PdfExportParams pdfExportParams;

    public ReportCompressPopShow(PdfExportParams pdfExportParams) {
        this.pdfExportParams = pdfExportParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Copying into a new HashMap keeps the map passed to StatAgent separate from the one
        // PdfExportUtils returned.
        HashMap<String, String> hashMap = new HashMap<>(PdfExportUtils.buildStatParams(this.pdfExportParams));
        StatEvent statEvent = StatEvent.ofWithArg("page_visual_scanpdf", "document_compress_pop_show", StrUtil.concat4("visual", "scanpdf", "document_compress_pop", "show"), "visual");
        // Reported as an exposure, unlike the two click reporters, because it records a display
        // rather than a tap.
        StatAgent.reportExposure(statEvent, hashMap);
    }
}
