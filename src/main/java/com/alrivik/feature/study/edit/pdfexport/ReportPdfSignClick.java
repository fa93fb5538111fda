/*
 * Reports a PDF sign click on the scan PDF page. It copies the export parameters' stat map into a
 * new HashMap and sends it as a click event.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class ReportPdfSignClick implements Runnable {
    public final PdfExportParams pdfExportParams;

    public ReportPdfSignClick(PdfExportParams pdfExportParams) {
        this.pdfExportParams = pdfExportParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The map handed to StatAgent is a fresh copy of the built params, not the returned map
        // itself.
        HashMap<String, String> hashMap = new HashMap<>(PdfExportUtils.buildStatParams(this.pdfExportParams));
        StatEvent statEvent = StatEvent.ofWithArg("page_visual_scanpdf", "pdf_sign_click", StrUtil.concat4("visual", "scanpdf", "pdf_sign", "click"), "visual");
        StatAgent.reportClick(statEvent, hashMap);
    }
}
