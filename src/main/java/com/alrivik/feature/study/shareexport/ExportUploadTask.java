package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * Finishes the local step of an export: the result is recorded for its data and folder as
 * exported locally, and the export's future completes with it, so the upload step (when asked)
 * and later exports of the same data can use it.
 */
class ExportUploadTask implements Runnable {
    private final String[] paths;
    private final ExportCallback.ResultListener result;
    private final String exportDir;
    private final ExportStateManager stateManager;
    private final ExportTaskData taskData;
    private final IExportManager.ExportResultType resultType;
    private final CallbackToFutureAdapter.Completer completer;

    ExportUploadTask(String[] paths, ExportCallback.ResultListener result, String exportDir,
                     ExportStateManager stateManager, ExportTaskData taskData,
                     IExportManager.ExportResultType resultType, CallbackToFutureAdapter.Completer completer) {
        this.paths = paths;
        this.result = result;
        this.exportDir = exportDir;
        this.stateManager = stateManager;
        this.taskData = taskData;
        this.resultType = resultType;
        this.completer = completer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ExportCallback.Builder builder = result instanceof ExportCallback.Builder
                ? (ExportCallback.Builder) result
                : new ExportCallback.Builder().setFiles(paths).setResultType(resultType);
        ExportStrategy.ExportPayload payload = new ExportStrategy.ExportPayload(paths, builder);
        stateManager.saveExportRecord(taskData, exportDir, payload);
        stateManager.updateExportState(taskData, exportDir, IExportManager.ExportType.LOCAL, payload);
        completer.set(payload);
    }
}
