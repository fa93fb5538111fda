package com.alrivik.feature.study.shareexport;

/**
 * One export asked of a {@link ShareExportView}: the data to export and the live state of the
 * document asset the export belongs to.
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
        return taskData;
    }

    /** The live upload state and item of the document asset; null when there is none. */
    public AssetLiveDataHolder getConfig() {
        return config;
    }
}
