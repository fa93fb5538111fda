/*
 * Starts a PDF export once a login finishes. On login success it wraps the stored items in a
 * WordConvertCallback, passes that to the presenter's exportPdfForUrl, and unregisters itself from
 * LoginManager so later logins do not export again. It ignores every other login event.
 */
package com.alrivik.feature.study.edit.pdfexport;

import login.LoginListener;
import login.LoginManager;

import java.util.List;

public class ExportAuthListener implements LoginListener {

    final PDFExportPreviewPresenter presenter;
    final List items;

    ExportAuthListener(PDFExportPreviewPresenter presenter, List items) {
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onBindSuccess() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onAccountChanged() {
    }

    @Override
    public void onLoginSuccess() {
        WordConvertCallback callback = new WordConvertCallback(this, items);
        presenter.exportPdfForUrl(callback);
        LoginManager.getInstance().unregisterListener(this);
    }
}
