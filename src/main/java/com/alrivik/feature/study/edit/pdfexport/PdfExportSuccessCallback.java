package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

import app.files.FileUtils2;

import export.UploadNotifier;

/**
 * On success, opens the first exported file as a local file task. Errors, progress and start
 * events are ignored.
 */
public class PdfExportSuccessCallback implements ExportCallback {
    private static transient ISurgeon $surgeonFlag;
    final PDFExportPreviewPresenter presenter;

    PdfExportSuccessCallback(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
        this.presenter = pDFExportPreviewPresenter;
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadProgress(FileUploadRecord fileUploadRecord, int i, String str, int i2) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onResult(IExportManager.ExportResultType iExportManager$ExportResultType, Object obj) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadResult(FileUploadRecord fileUploadRecord, int i, String str) {
        UploadNotifier.notifyUploadResult(this, fileUploadRecord, i, str);
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onSuccess(String[] strArr, ExportCallback.ResultListener resultListener) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrument flag supports "1", the call is dispatched instead of running this
        // body.
        if (!InstrumentAPI.support(surgeon, "1")) {
            // A null or empty result ends here with no message.
            if (strArr == null || strArr.length == 0) {
                return;
            }
            String str = strArr[0];
            // Only the first path is used. If that file no longer exists on disk, nothing happens.
            if (FileUtils2.isPathExists(str)) {
                PDFExportPreviewPresenter.runLocalFileTask(this.presenter, str);
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("1", new Object[]{this, strArr, resultListener});
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onExportStart() {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onError(int i, String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(i), str});
        }
    }
}
