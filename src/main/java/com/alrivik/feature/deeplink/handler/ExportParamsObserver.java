package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.edit.pdfexport.ExportSnapshot;
import com.alrivik.feature.study.share.PdfCompressHelper;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.ui.resource.ResourceUtil;
import app.pdfimage.OrcEditorLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts an export of the observed image list when it arrives. It uses the export path, type,
 * count limit and extras given at construction, plus the current values of two LiveData holders.
 * Merge mode in the extras takes priority and runs a merged export, titled from the PDF path.
 * Otherwise the export type chooses PDF compression, the OCR editor or the generic export.
 */
public final class ExportParamsObserver implements Observer {
    public final String exportPath;

    public final MutableLiveData pdfFilePathData;

    public final MutableLiveData totalCountData;

    public final String exportType;

    /**
     * May be null. When present, its entries are copied over totalCount and pdf_filePath in the
     * params handed to the generic export.
     */
    public final Map extraParams;

    public final int maxCount;

    public ExportParamsObserver(String exportPath, MutableLiveData totalCountData, MutableLiveData pdfFilePathData, Map extraParams, String exportType, int maxCount) {
        this.exportPath = exportPath;
        this.totalCountData = totalCountData;
        this.pdfFilePathData = pdfFilePathData;
        this.extraParams = extraParams;
        this.exportType = exportType;
        this.maxCount = maxCount;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        String exportPath = this.exportPath;
        // The export path is set on PickedImageUtils before any branch runs, so the merge branch
        // sees it too.
        PickedImageUtils.setExportPath(exportPath);
        LiveData totalCountData = this.totalCountData;
        // An unset count reads as 0 and an unset path as null. The count holder must hold a Long
        // or the cast fails.
        long totalCount = totalCountData.getValue() != null ? ((Long) totalCountData.getValue()).longValue() : 0L;
        LiveData pdfFilePathData = this.pdfFilePathData;
        String pdfFilePath = pdfFilePathData.getValue() != null ? (String) pdfFilePathData.getValue() : null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("totalCount", totalCount);
        params.put("pdf_filePath", pdfFilePath);
        Map extraParams = this.extraParams;
        if (extraParams != null) {
            params.putAll(extraParams);
            // Only the String "merge" triggers a merged export. Other values or types fall through
            // to the type checks below.
            if (extraParams.get("export_mode") instanceof String && "merge".equals((String) extraParams.get("export_mode"))) {
                String title = ResourceUtil.getString(R.string.CameraOpenHandler_58f4ce90);
                // With no PDF path the default title is used. With one, a prefix string is joined
                // with a title built from the path.
                if (pdfFilePath != null) {
                    title = ResourceUtil.getString(R.string.CameraOpenHandler_f75a068f) + MeltaBexPdfIntentHelper.buildTitle(pdfFilePath);
                }
                ExportSnapshot snapshot = new ExportSnapshot().setPath(exportPath).setSource("all_tools").setShowResult(true);
                PickedImageUtils.startMergeExport(list, title, snapshot);
                return;
            }
        }
        String exportType = this.exportType;
        // pdf_compress and pdf_ocr_edit use neither the params map nor maxCount. Every other type,
        // null included, goes to startExport with both.
        if ("pdf_compress".equals(exportType)) {
            PdfCompressHelper.compress(list, exportPath, "all_tools", "all_tools", null, pdfFilePath, false);
        } else if ("pdf_ocr_edit".equals(exportType)) {
            OrcEditorLauncher.INSTANCE.openImageEditor(list, pdfFilePath, exportPath);
        } else {
            PickedImageUtils.startExport(list, exportType, this.maxCount, params, "", null);
        }
    }
}
