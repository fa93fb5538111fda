package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

/**
 * The template tool's button: its templates are reported shown on the first selection and clicked on every one.
 */
public class TemplateButtonListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    TemplateButtonListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so the enclosing
        // window is passed explicitly.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportTemplateShow(null);
        }
        CertificateStatReporter.reportTemplateClick(null);
    }
}
