package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.lang.ref.WeakReference;

/**
 * Hands the events of one export to its callback, which is held weakly: once the page that asked
 * for the export is gone, the events are dropped.
 */
public class ExportResultDispatcher {

    private final WeakReference<ExportCallback> callbackRef;

    public ExportResultDispatcher(WeakReference<ExportCallback> callbackRef) {
        this.callbackRef = callbackRef;
    }

    private ExportCallback callback() {
        return callbackRef == null ? null : callbackRef.get();
    }

    public void onStart() {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onExportStart();
        }
    }

    /** The local result of the export: its files and how to show them. */
    public void onExported(String[] paths, ExportCallback.ResultListener result) {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onSuccess(paths, result);
        }
    }

    public void onResult(IExportManager.ExportResultType resultType, Object result) {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onResult(resultType, result);
        }
    }

    public void onUploadResult(FileUploadRecord record, int code, String message, int state) {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onUploadResult(record, code, message, state);
        }
    }

    public void onUploadError(FileUploadRecord record, int code, String message) {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onUploadError(record, code, message);
        }
    }

    public void onError(int code, String message) {
        ExportCallback callback = callback();
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
