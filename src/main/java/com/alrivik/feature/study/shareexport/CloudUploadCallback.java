/*
 * Listens for the cloud-drive upload started in ShareExportManager.handleExportResult. It records
 * a finished upload in the export state manager at most once per callback instance, and it
 * forwards every upload result to the export's dispatcher.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;

import export.UploadListener;
import export.UploadNotifier;

public class CloudUploadCallback implements UploadListener {
    /**
     * One-element array shared with the code that created this callback. Index 0 starts true and
     * is cleared by the first result with code 0 or 2, so later results with either code leave the
     * state manager untouched.
     */
    final boolean[] uploadFlags;
    final ExportStateManager stateManager;
    final ExportTaskData taskData;
    final String exportDir;
    final ExportStrategy.ExportPayload payload;
    final ExportResultDispatcher dispatcher;


    CloudUploadCallback(ShareExportManager manager, boolean[] uploadFlags, ExportStateManager stateManager, ExportTaskData taskData, String exportDir,
                        ExportStrategy.ExportPayload dispatcher, long startTime,
                        ExportResultDispatcher exportResultDispatcher) {
        this.uploadFlags = uploadFlags;
        this.stateManager = stateManager;
        this.taskData = taskData;
        this.exportDir = exportDir;
        this.payload = dispatcher;
        this.dispatcher = exportResultDispatcher;

    }

    @Override
    public void onUploadResult(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg, int taskState) {
        ShareLogger.info("ShareExportManager", "upload to cloud " + errorCode + "  " + errorMsg);
        /**
         * 可能有多次回调，只响应第一次
         */
        if (errorCode == 2 || errorCode == 0) {
            if (uploadFlags[0]) {
                stateManager.updateExportState(taskData, exportDir, IExportManager.ExportType.CLOUD_DRIVE, payload);
            }
            uploadFlags[0] = false;
        }
        // Forwarding happens on every call, whatever the code, so the dispatcher may see several
        // results for one upload.
        dispatcher.onUploadResult(fileUploadRecord, errorCode, errorMsg, taskState);
    }

    @Override
    public void onUploadError(FileUploadRecord fileUploadRecord, int errorCode, String errorMsg) {
        // Errors bypass both the state manager and the dispatcher and go to UploadNotifier, with
        // this listener as the source.
        UploadNotifier.notifyUploadResult(this, fileUploadRecord, errorCode, errorMsg);
    }
}
