package com.alrivik.feature.study.edit.pdfexport;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.alrivik.feature.study.edit.CyleRioHelper;

import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils2;
import pdfpage.PdfPreviewPage;

/**
 * Saves the preview's pages as a PDF asset: once the PDF is built, the pages are uploaded as a new
 * asset, and the new asset's id is bound to the PDF (bindSavedPdfAsset). A failed upload only drops
 * the temporary PDF.
 */
public class PdfAssetSaveCallback {
    private final PDFExportPreviewPresenter presenter;

    public PdfAssetSaveCallback(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    void onPdfCreated(String pdfPath) {
        List<String> paths = new ArrayList<>();
        List<PdfPreviewPage> pages = PDFExportPreviewPresenter.getViewModel(presenter).getPages().getValue();
        if (pages != null) {
            for (PdfPreviewPage page : pages) {
                String path = CyleRioHelper.getCacheFilePath(page.getImagePath());
                if (FileUtils2.isPathExists(path)) {
                    paths.add(path);
                }
            }
        }
        AssetIncreaseTaskRecord record = PDFExportPreviewPresenter.buildPdfAssetRecord(presenter, paths,
                PDFExportPreviewPresenter.getViewModel(presenter).getFileName());
        RequestCallBack<AssetItem> callBack = new RequestCallBack<AssetItem>() {
            @Override
            public void onSuccess(AssetItem item) {
                PDFExportPreviewPresenter.bindSavedPdfAsset(presenter, item != null ? item.getFid() : null, pdfPath);
            }

            @Override
            public void onFailure(int code, String message) {
                PDFExportPreviewPresenter.bindSavedPdfAsset(presenter, null, pdfPath);
            }
        };
        // The record holds its callback; the presenter keeps it too, as for its other uploads.
        PDFExportPreviewPresenter.setRequestCallBack(presenter, callBack);
        record.setUploadCallBack(callBack);
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    void onPdfFailed(String message) {
        // No PDF was built, so there is nothing to upload or bind.
    }
}
