/*
 * Forwards the result of an export to the preview's caller, and on success first stores it with
 * the export state manager under the task data and the view model's file name. The caller is
 * looked up again on each event through the presenter's params, so a caller that is gone or was
 * never set simply gets nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;

/**
 * The first export of the preview's pages: its result is stored with the export state manager
 * under the pages and file name (so a later open reuses it), then handed to the preview's caller.
 */
public class ExportPrecheckCallback extends NoOpExportCallback {
    private final PDFExportPreviewPresenter presenter;
    private final ExportStateManager stateManager;
    private final ExportTaskData taskData;

    public ExportPrecheckCallback(PDFExportPreviewPresenter presenter, ExportStateManager stateManager, ExportTaskData taskData) {
        this.presenter = presenter;
        this.stateManager = stateManager;
        this.taskData = taskData;
    }

    /**
     * Resolved at call time, not in the constructor; it is null when the params, their callback
     * reference or the referenced callback is missing, and both events then skip forwarding.
     */
    private ExportCallback caller() {
        PdfExportParams params = PDFExportPreviewPresenter.getPreviewContext(presenter);
        return params != null && params.getCallbackRef() != null ? params.getCallbackRef().get() : null;
    }

    @Override
    public void onSuccess(String[] paths, ResultListener listener) {
        // Saving comes before the caller hears of success, so the record already exists when the
        // caller reacts; with no state manager the result is only forwarded. The payload keeps the
        // listener only when it is a Builder, otherwise null.
        if (stateManager != null) {
            stateManager.saveExportRecord(taskData, PDFExportPreviewPresenter.getViewModel(presenter).getFileName(),
                    new ExportStrategy.ExportPayload(paths, listener instanceof Builder ? (Builder) listener : null));
        }
        ExportCallback caller = caller();
        if (caller != null) {
            caller.onSuccess(paths, listener);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Failures are not recorded with the state manager, only forwarded.
        ExportCallback caller = caller();
        if (caller != null) {
            caller.onError(code, message);
        }
    }
}
