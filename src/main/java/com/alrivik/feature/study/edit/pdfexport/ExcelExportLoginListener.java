/*
 * Waits for a successful login before starting the Excel export. On login success it asks the
 * presenter for a PDF URL, gives the result to an ExcelConvertCallback along with the file list,
 * and unregisters itself from the LoginManager. All other login events are empty, so the listener
 * stays registered after a failed or cancelled login.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import login.LoginListener;
import login.LoginManager;

import java.util.List;

public class ExcelExportLoginListener implements LoginListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Kept only to be handed to the convert callback, which reports its size.
     */
    final List files;
    final PDFExportPreviewPresenter presenter;

    ExcelExportLoginListener(PDFExportPreviewPresenter pDFExportPreviewPresenter, List list) {
        this.presenter = pDFExportPreviewPresenter;
        this.files = list;
    }

    @Override // login.LoginListener
    public void onLogout() {
    }

    @Override // login.LoginListener
    public void onLoginFailed() {
    }

    @Override // login.LoginListener
    public void onBindSuccess() {
    }

    @Override // login.LoginListener
    public void onAccountChanged() {
    }

    @Override // login.LoginListener
    public void onLoginSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook claims id "1", the export is not started and the listener is not removed
        // here.
        if (!InstrumentAPI.support(surgeon, "1")) {
            PDFExportPreviewPresenter pDFExportPreviewPresenter = this.presenter;
            ExcelConvertCallback excelConvertCallback = new ExcelConvertCallback(this, this.files);
            pDFExportPreviewPresenter.exportPdfForUrl(excelConvertCallback);
            // Removing the listener after the export request makes it one-shot; a later login
            // would otherwise start another export.
            LoginManager.getInstance().removeListener(this);
            return;
        }
        surgeon.surgeon$dispatch("1", new Object[]{this});
    }

    @Override // login.LoginListener
    public void onAuthSuccess() {
    }

    @Override // login.LoginListener
    public void onLoginCancel() {
    }
}
