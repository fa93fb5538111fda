package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

/**
 * The hair tool's button: its tab is reported shown on the first selection and clicked on every one.
 */
public class HairButtonListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    HairButtonListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so the enclosing
        // window is passed explicitly.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportHairTabShow();
        }
        CertificateStatReporter.reportHairTabClick();
    }
}
