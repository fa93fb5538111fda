/*
 * Saves an export record for a task, using the file name the presenter's view model holds when the
 * runnable runs rather than when it was built.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.export.ExportStrategy;
import com.alrivik.feature.study.shareexport.ExportTaskData;

public final class ExportRunnable implements Runnable {
    public final ExportStateManager exporter;
    public final ExportTaskData item;
    public final ExportStrategy.ExportPayload payload;
    /**
     * Holder through which the presenter is reached; it is read only at run time.
     */
    public final AiChatSettingHolder presenterHolder;

    public ExportRunnable(AiChatSettingHolder aiChatSettingHolder, ExportStateManager exportStateManager, ExportTaskData exportTaskData, ExportStrategy.ExportPayload exportPayload) {
        this.presenterHolder = aiChatSettingHolder;
        this.exporter = exportStateManager;
        this.item = exportTaskData;
        this.payload = exportPayload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PDFExportPreviewPresenter presenter = this.presenterHolder.presenter;
        String fileName = PDFExportPreviewPresenter.getViewModel(presenter).getFileName();
        // The item and payload are passed through unchanged; only the file name comes from the
        // presenter.
        this.exporter.saveExportRecord(this.item, fileName, this.payload);
    }
}
