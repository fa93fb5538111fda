/*
 * Export callback whose onSuccess shows a string-resource toast and then, 100 milliseconds later
 * through ThreadManager, clears the loading text and closes the preview window using
 * ClearLoadingRunnable. Errors run code only when the hook claims them. The progress, result and
 * start handlers do nothing, and upload results always go to UploadNotifier.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import export.UploadNotifier;

public class PdfExportFailureCallback implements ExportCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Reached by ClearLoadingRunnable through its owner field to clear the loading text and close
     * the window.
     */
    final PDFExportPreviewPresenter presenter;

    PdfExportFailureCallback(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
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
        // The files and result listener are not read here; any success triggers the same toast and
        // close.
        if (!InstrumentAPI.support(surgeon, "1")) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_0bbf73bf), 0);
            // The close runs 100 milliseconds after the toast is requested rather than
            // immediately.
            ThreadManager.postDelayed(2, new ClearLoadingRunnable(this), 100L);
        } else {
            surgeon.surgeon$dispatch("1", new Object[]{this, files, resultListener});
        }
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onExportStart() {
    }

    @Override // com.alrivik.feature.study.main.export.ExportCallback
    public void onError(int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        // Without the hook an error leaves the loading text and the window untouched.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(code), message});
        }
    }
}
