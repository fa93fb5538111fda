/*
 * Saves the pages returned by a remote image export as numbered JPEG files. Failures are reported
 * with the task's error prefix, and a response with no pages ends in error 116. Every page is
 * saved with its own PageSaveCallback, all sharing one list of saved paths, and the callback for
 * the last page reports the final result.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageExportTask implements ApiCallback {

    final String fileName;
    final ExportCallback callback;
    final ExportTaskData exportRecord;

    ImageExportTask(String fileName, ExportCallback callback, ExportTaskData exportRecord) {
        this.fileName = fileName;
        this.callback = callback;
        this.exportRecord = exportRecord;
    }

    @Override
    public void onFailure(int i, String s) {
        String error = PaperLocalExportManager.buildErrorPrefix(exportRecord) + s;
        callback.onError(i, error);
    }

    @Override
    public void onSuccess(Object o) {
        CommonExportResponseData resultData = (CommonExportResponseData) o;
        if (resultData == null || resultData.getData() == null || resultData.getData().getMultiData() == null || resultData.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
            return;
        }
        File parentFolder = PaperLocalExportManager.JpegStrategy.getExportFolder();
        List<String> savePath = new ArrayList<>();
        // Page i is written to a path built from the export folder, fileName, the "jpg" extension
        // and i, so three pages use indexes 0, 1 and 2 under one name.
        for (int i = 0; i < resultData.getData().getMultiData().size(); i++) {
            String targetPath = PaperLocalExportManager.buildFilePath(parentFolder.getAbsolutePath(), fileName, "jpg", i);
            PageSaveCallback callback2 = new PageSaveCallback(savePath, i, resultData, callback);
            PaperLocalExportManager.saveExportedFile(resultData.getData().getMultiData().get(i), parentFolder.getAbsolutePath(), targetPath, callback2);
        }
    }
}
