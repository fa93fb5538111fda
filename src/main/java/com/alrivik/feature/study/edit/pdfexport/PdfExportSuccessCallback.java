/*
 * On a successful export, takes the first returned path and, if that file exists on disk, hands it
 * to the presenter's local file task; otherwise nothing happens. Errors are acted on only through
 * the hook under id "2". The progress, result and start handlers are empty, and upload results go
 * to UploadNotifier.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

import app.files.FileUtils2;

import export.UploadNotifier;

public class PdfExportSuccessCallback implements ExportCallback {
    private static transient ISurgeon $surgeonFlag;
    final PDFExportPreviewPresenter presenter;

    PdfExportSuccessCallback(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
        this.presenter = pDFExportPreviewPresenter;
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadResult(FileUploadRecord record, int code, String message) {
        UploadNotifier.notifyUploadResult(this, record, code, message);
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onSuccess(String[] files, ExportCallback.ResultListener resultListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            // Null and empty arrays both return early, before the path check.
            if (files == null || files.length == 0) {
                return;
            }
            // Any paths after the first are ignored.
            String path = files[0];
            // A path that does not exist when checked, for example a file removed after export, is
            // dropped without any toast.
            if (FileUtils2.isPathExists(path)) {
                PDFExportPreviewPresenter.runLocalFileTask(this.presenter, path);
                return;
            }
            return;
        }
        // Reached only when the hook claims id "1"; the body above is then skipped.
        surgeon.surgeon$dispatch("1", new Object[]{this, files, resultListener});
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onExportStart() {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onError(int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), message});
        }
    }
}
