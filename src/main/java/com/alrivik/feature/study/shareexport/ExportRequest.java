package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.List;

/**
 * One export asked of a {@link ShareExportView}: the data to export and the live state of the
 * document asset the export belongs to. A handler may extend it to read both from its own state
 * at each call (DefaultShareExportHandler.HandlerConfigAdapter); getTaskData and getConfig go
 * through getExportInfo and getAssetUploadInfo for that.
 */
public class ExportRequest {

    private final ExportTaskData taskData;
    private final AssetLiveDataHolder config;

    public ExportRequest(ExportTaskData taskData, AssetLiveDataHolder config) {
        this.taskData = taskData;
        this.config = config;
    }

    /** The data to export. */
    public ExportTaskData getTaskData() {
        return getExportInfo();
    }

    /** The live upload state and item of the document asset; null when there is none. */
    public AssetLiveDataHolder getConfig() {
        return getAssetUploadInfo();
    }

    /** The data to export. */
    public ExportTaskData getExportInfo() {
        return taskData;
    }

    /** The live upload state and item of the document asset; null when there is none. */
    public AssetLiveDataHolder getAssetUploadInfo() {
        return config;
    }

    /** The futures the export waits for; none for a plain request. */
    public <V> List<ListenableFuture<V>> getFutures() {
        return Collections.emptyList();
    }

    /** Whether there is data to export. */
    public boolean isValid() {
        return getExportInfo() != null;
    }
}
