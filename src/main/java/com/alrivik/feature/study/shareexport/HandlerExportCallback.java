package com.alrivik.feature.study.shareexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * Hands the export view's events for a share export handler to the handler: a success as its
 * export result (files, result type, which dialog opens them, whether the flow ends), an error as
 * its error. Progress and upload reports are not the handler's concern.
 */
public final class HandlerExportCallback implements ExportCallback {
    private final DefaultShareExportHandler handler;

    public HandlerExportCallback(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    @Override
    public void onUploadResult(FileUploadRecord record, int code, String message) {
    }

    @Override
    public void onUploadResult(FileUploadRecord record, int resultCode, String pdfUrl, int isShowPrint) {
    }

    @Override
    public void onUploadError(FileUploadRecord record, int code, String msg) {
    }

    @Override
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    @Override
    public void onSuccess(String[] files, ResultListener listener) {
        ExportResult result = new ExportResult();
        result.filePaths = files;
        if (listener != null) {
            result.resultType = listener.getResultType();
            result.openDialog = listener.getOpenDialog();
            result.finishFlag = listener.isAutoFinish();
        }
        handler.onExportResult(files, result);
    }

    @Override
    public void onError(int code, String message) {
        handler.onError(code, message);
    }
}
