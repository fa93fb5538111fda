/*
 * Reacts to a list of selected items by starting one PDF tool: merged PDF export, PDF compression,
 * the OCR edit launcher, or a general tool opened through CameraOpenAdapter. It records the file
 * path, then reads the count and path LiveData as they stand at that moment before choosing which
 * tool to start.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.CameraOpenAdapter;
import com.alrivik.feature.study.edit.pdfexport.PdfExportOptions;
import com.alrivik.feature.study.share.PdfShareHelper;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pdf.ocr.PdfSelectImageLauncher;

public final class PdfActionObserver implements Observer {
    public final String action;
    public final MutableLiveData countData;
    public final Map extraParams;
    public final String filePath;
    public final int mode;
    public final MutableLiveData pathData;

    public PdfActionObserver(String filePath, MutableLiveData countData, MutableLiveData pathData, Map extraParams, String action, int mode) {
        this.filePath = filePath;
        this.countData = countData;
        this.pathData = pathData;
        this.extraParams = extraParams;
        this.action = action;
        this.mode = mode;
    }

    @Override
    public final void onChanged(Object value) {
        List list = (List) value;
        CameraOpenAdapter.recordFilePath(this.filePath);
        // A null count becomes 0 and a null path stays null; both go into the map handed to the
        // general tool.
        long longValue = this.countData.getValue() != null ? ((Long) this.countData.getValue()).longValue() : 0;
        String pdfPath = this.pathData.getValue() != null ? (String) this.pathData.getValue() : null;
        HashMap hashMap = new HashMap();
        hashMap.put("totalCount", Long.valueOf(longValue));
        hashMap.put("pdf_filePath", pdfPath);
        Map map = this.extraParams;
        if (map != null) {
            // Extra params are copied in after the two defaults, so an extra totalCount or
            // pdf_filePath key overrides them.
            hashMap.putAll(map);
            // Merge mode takes precedence over the action; the title is a fixed resource string,
            // or a prefix string plus the PDF's file name when a PDF path is known.
            if (map.get("export_mode") instanceof String) {
                if ("merge".equals(map.get("export_mode"))) {
                    String title = ResourceUtil.getString(R.string.CameraOpenHandler_58f4ce90);
                    if (pdfPath != null) {
                        title = ResourceUtil.getString(R.string.CameraOpenHandler_f75a068f) + MeltaBexPdfIntentHelper.getFileName(pdfPath);
                    }
                    CameraOpenAdapter.exportMergedPdf(list, title, new PdfExportOptions().setFilePath(this.filePath).setEntry("all_tools").setMerge(true));
                    return;
                }
            }
        }
        // The compress and OCR paths do not receive the assembled map; only the fallback openTool
        // call uses it, together with the mode.
        if ("pdf_compress".equals(this.action)) {
            PdfShareHelper.openCompress(list, this.filePath, "all_tools", "all_tools", null, pdfPath, false);
        } else if ("pdf_ocr_edit".equals(this.action)) {
            PdfSelectImageLauncher.INSTANCE.launch(list, pdfPath, this.filePath);
        } else {
            CameraOpenAdapter.openTool(list, this.action, this.mode, hashMap, "", null);
        }
    }
}
