package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.List;

import cover.CoverPath;

/**
 * What an export panel exports: its pages' images, the asset record they are saved under and the
 * futures that finish the pages. The handler config hands it to the share/export handler.
 */
public interface ExportTask {

    /** The asset upload record of the export, or null when nothing is saved to an asset. */
    AssetIncreaseTaskRecord getAssetRecord();

    /** The exported pages' images, names and sources. */
    ExportTaskData getExportInfo();

    /** The cover shown on the export panel. */
    CoverPath getCoverPath();

    int getPageCount();

    /** Whether all pages are exported or only the selected ones. */
    void setSelectAll(boolean selectAll);

    boolean isExportAll();

    /** Whether the export of this file name to this result type may start. */
    boolean canExport(String fileName, IExportManager.ExportResultType type);

    /** The futures that finish the pages; the export waits for all of them. */
    List<ListenableFuture<Boolean>> getFutures();

    /** Whether the task still has data to export; a task is valid unless it says otherwise. */
    default boolean isValid() {
        return getExportInfo() != null;
    }
}
