/*
 * Export callback whose own handlers do nothing except forward upload results to UploadNotifier.
 * Success and error run code only when the instrumentation hook claims them, and the progress,
 * result and start handlers are empty.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

import export.UploadNotifier;

public class NoOpExportCallback implements ExportCallback {
    /**
     * Static hook checked by onSuccess under id "1" and onError under id "2".
     */
    private static transient ISurgeon $surgeonFlag;

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onUploadResult(FileUploadRecord record, int code, String message) {
        // This is the only event that is acted on regardless of the hook state.
        UploadNotifier.notifyUploadResult(this, record, code, message);
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onSuccess(String[] files, ExportCallback.ResultListener resultListener) {
        ISurgeon surgeon = $surgeonFlag;
        // There is no fallback body, so without the hook a successful export gets no reaction
        // here.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, files, resultListener});
        }
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onExportStart() {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onError(int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        // Errors are likewise ignored unless the hook handles id "2".
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), message});
        }
    }
}
