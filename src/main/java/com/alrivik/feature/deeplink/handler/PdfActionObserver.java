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

    /**
     * filePath is recorded before anything else. When the LiveData are empty, the count defaults
     * to 0 and the PDF path to null.
     */
    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        String str = this.filePath;
        CameraOpenAdapter.recordFilePath(str);
        long longValue = this.countData.getValue() != null ? ((Long) this.countData.getValue()).longValue() : 0;
        String str2 = this.pathData.getValue() != null ? (String) this.pathData.getValue() : null;
        HashMap hashMap = new HashMap();
        hashMap.put("totalCount", Long.valueOf(longValue));
        hashMap.put("pdf_filePath", str2);
        Map map = this.extraParams;
        if (map != null) {
            // extraParams are merged after totalCount and pdf_filePath, so same-named keys in
            // extraParams replace them.
            hashMap.putAll(map);
            if (map.get("export_mode") instanceof String) {
                // merge mode exports one merged PDF and returns without running the action.
                if ("merge".equals((String) map.get("export_mode"))) {
                    String s = ResourceUtil.getString(R.string.CameraOpenHandler_58f4ce90);
                    // With an output path, the title is a prefix string plus the file name.
                    // Otherwise a fixed string is used.
                    if (str2 != null) {
                        s = ResourceUtil.getString(R.string.CameraOpenHandler_f75a068f) + MeltaBexPdfIntentHelper.getFileName(str2);
                    }
                    CameraOpenAdapter.exportMergedPdf(list, s, new PdfExportOptions().setFilePath(str).setEntry("all_tools").setMerge(true));
                    return;
                }
            }
        }
        // pdf_compress and pdf_ocr_edit have their own paths. Every other action goes to openTool
        // with the merged map.
        String str3 = this.action;
        if ("pdf_compress".equals(str3)) {
            PdfShareHelper.openCompress(list, str, "all_tools", "all_tools", null, str2, false);
        } else if ("pdf_ocr_edit".equals(str3)) {
            PdfSelectImageLauncher.INSTANCE.launch(list, str2, str);
        } else {
            CameraOpenAdapter.openTool(list, str3, this.mode, hashMap, "", null);
        }
    }
}
