/*
 * Observes study main events and, on any change, runs a login check with the OTHERS source,
 * handing the result back to the presenter's onLoginChecked.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.main.CameraEventHub;

public final class LoginStateObserver implements Observer {
    public final PDFExportPreviewPresenter target;

    public LoginStateObserver(PDFExportPreviewPresenter pDFExportPreviewPresenter) {
        this.target = pDFExportPreviewPresenter;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent studyMainEvent = (CameraEventHub.StudyMainEvent) obj;
        PDFExportPreviewPresenter pDFExportPreviewPresenter = this.target;
        // Throws NullPointerException here if the observer was built without a presenter, before
        // the login check starts.
        pDFExportPreviewPresenter.getClass();
        // The presenter is captured by the lambda, so the result reaches the same presenter even
        // if the check completes later.
        CyleRioHelper.checkLoginThen(AccountDefine.LoginSource.OTHERS, result -> PDFExportPreviewPresenter.onLoginChecked(pDFExportPreviewPresenter, result));
    }
}
