/*
 * Copies the export task's images into the destination path held by the given JPEG strategy and
 * reports the outcome to the export callback. On success the collected destination paths go to
 * onSuccess with the result dialog turned off and the gallery as the open target. On failure
 * onError receives code 2 with a message built from the task's error prefix.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ImageCopyHelper;

import java.util.ArrayList;

public final class CopyImagesTask implements Runnable {
    public final ExportCallback callback;
    public final PaperLocalExportManager.JpegStrategy context;
    public final ExportTaskData exportData;

    public CopyImagesTask(PaperLocalExportManager.JpegStrategy jpegStrategy, ExportTaskData exportTaskData, ExportCallback exportCallback) {
        this.context = jpegStrategy;
        this.exportData = exportTaskData;
        this.callback = exportCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PaperLocalExportManager.BaseExportStrategy strategy = this.context;
        ExportTaskData exportData = this.exportData;
        ExportCallback callback = this.callback;
        // ImageCopyHelper.copyImages fills this list with destination paths; it starts empty so
        // only this run's paths are reported.
        ArrayList listDestPaths = new ArrayList();
        if (ImageCopyHelper.copyImages(exportData, strategy.path, listDestPaths)) {
            callback.onSuccess((String[]) listDestPaths.toArray(new String[0]), new ExportCallback.Builder().setShowResultDialog(false).setOpenDialog(ExportCallback.OpenDialog.GALLERY));
            return;
        }
        callback.onError(2, PaperLocalExportManager.buildErrorPrefix(exportData) + "copy image error");
    }
}
