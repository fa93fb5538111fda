package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

/**
 * The correction (calibration) tool's button: its types are reported shown on the first selection and clicked on every one.
 */
public class CalibButtonListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    CalibButtonListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so the enclosing
        // window is passed explicitly.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportCorrectionTypeShow();
        }
        CertificateStatReporter.reportCorrectionTypeClick();
    }
}
