/*
 * Exports one batch item to a local PDF and completes the item's future through a
 * BatchExportTaskCallback. The output goes under the camera_asset temporary save directory and is
 * named after the item's file name.
 */
package com.alrivik.feature.cameraasset.api;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.shareexport.ShareExportParam;
import com.alrivik.brivanix.utils.TempImageSaver;

public final class AssetPdfExportRunnable implements Runnable {
    public final BatchExportTask exporter;
    public final BatchExportAssetHandler.AssetItem item;
    public final CallbackToFutureAdapter.Completer completer;

    public AssetPdfExportRunnable(final BatchExportTask exporter, final BatchExportAssetHandler.AssetItem item, final CallbackToFutureAdapter.Completer completer) {
        this.exporter = exporter;
        this.item = item;
        this.completer = completer;
    }

    @Override
    public final void run() {
        final BatchExportTask exporter = this.exporter;
        // getClass() only dereferences exporter, so a null exporter fails before any export
        // starts.
        exporter.getClass();
        final BatchExportAssetHandler.AssetItem item = this.item;
        final ShareExportParam mShareExportData = item.mShareExportData;
        final BatchExportTask.BatchExportTaskCallback callback = new BatchExportTask.BatchExportTaskCallback(exporter, this.completer);
        exporter.exportManager.getClass();
        final String saveDir = TempImageSaver.getInstance("camera_asset").getSaveDir();
        // The file name is mFileName plus .pdf, so an item named scan becomes scan.pdf. The
        // directory is the save dir with .export appended directly, with no separator.
        final StringBuilder sb = new StringBuilder();
        sb.append(item.mFileName);
        sb.append(".pdf");
        PaperLocalExportManager.exportLocal("asset", mShareExportData, callback, saveDir + ".export", sb.toString(), null);
    }
}
