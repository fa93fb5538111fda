/*
 * Reports a compression click stat for the scan PDF page by copying the export parameters' stat
 * map into a new HashMap and sending it with the event.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class ReportCompressClick implements Runnable {
    public final PdfExportParams pdfExportParams;

    public ReportCompressClick(PdfExportParams pdfExportParams) {
        this.pdfExportParams = pdfExportParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A new HashMap is filled from the built params, so the map given to StatAgent is a
        // separate object from the one returned.
        HashMap<String, String> hashMap = new HashMap<>(PdfExportUtils.buildStatParams(this.pdfExportParams));
        StatEvent statEvent = StatEvent.ofWithArg("page_visual_scanpdf", "document_compress_click", StrUtil.concat4("visual", "scanpdf", "document_compress", "click"), "visual");
        // Sent as a click event, not an exposure.
        StatAgent.reportClick(statEvent, hashMap);
    }
}
