/*
 * LoginListener that resumes a long-image merge once the user logs in. PdfImagePickPresenter
 * registers it through requireLogin when the merge is asked for while logged out, and it captures
 * the selected paths at that moment. Only onLoginSuccess acts; the other callbacks have empty
 * bodies.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import login.LoginListener;
import login.LoginManager;

public class ExportLongPicLoginCallback implements LoginListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This is the selection at the time login was requested; it is not read again after login.
     */
    final List selectedPaths;
    final PdfImagePickPresenter presenter;

    ExportLongPicLoginCallback(PdfImagePickPresenter pdfImagePickPresenter, List list) {
        this.presenter = pdfImagePickPresenter;
        this.selectedPaths = list;
    }

    @Override
    public void onLogout() {}

    @Override
    public void onLoginFailed() {}

    @Override
    public void onUserInfoUpdated() {}

    @Override
    public void onBindSuccess() {}

    @Override
    public void onLoginSuccess() {
        // When $surgeonFlag supports index "1", the success is forwarded to it and neither the
        // export nor the removal below runs.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        PdfImagePickPresenter.exportLongPicAfterLogin(this.presenter, this.selectedPaths);
        // Removing itself after starting the export keeps a later login from starting the same
        // merge again; this is the only place the listener is removed.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onAuthSuccess() {}

    @Override
    public void onLoginCancel() {}
}
