package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cover.CoverPath;

/**
 * An export task built from an edit page's pages: the page provides the upload record, the
 * upload futures and the share data, and this base answers the share/export handler's
 * ExportTask questions from them.
 */
public abstract class BaseExportProvider implements ExportTask {

    private boolean exportAll = true;

    /** A new upload record of the pages, for saving them as an asset. */
    public abstract AssetIncreaseTaskRecord createTaskRecord();

    /** The futures that finish the pages' uploads. */
    public abstract List<ListenableFuture<Boolean>> getUploadTasks();

    public abstract boolean isMultiPage();

    /** The pages' images, names and sources to export. */
    @NonNull
    public abstract ExportTaskData buildShareInfo();

    public abstract boolean hasImages();

    /** The page shown now; -1 when not known. */
    public abstract int getCurrentIndex();

    /** The records in page order (each record's order is its page number). */
    protected List<AssetsPictureRecord> buildPicList(ArrayList<AssetsPictureRecord> records) {
        List<AssetsPictureRecord> list = new ArrayList<>(records);
        Collections.sort(list, Comparator.comparingInt(AssetsPictureRecord::getOrder));
        return list;
    }

    /** Marks the page shown now as the selected one of the share data. */
    protected ExportTaskData processShareInfo(ExportTaskData data) {
        data.selectedIndex = getCurrentIndex();
        return data;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetRecord() {
        return createTaskRecord();
    }

    @Override
    public ExportTaskData getExportInfo() {
        return buildShareInfo();
    }

    /** Edit pages show no cover on the export panel. */
    @Override
    public CoverPath getCoverPath() {
        return null;
    }

    @Override
    public int getPageCount() {
        List<String> pages = buildShareInfo().getFirstList();
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        exportAll = selectAll;
    }

    @Override
    public boolean isExportAll() {
        return exportAll;
    }

    @Override
    public boolean canExport(String fileName, IExportManager.ExportResultType type) {
        return hasImages();
    }

    @Override
    public List<ListenableFuture<Boolean>> getFutures() {
        return getUploadTasks();
    }
}
