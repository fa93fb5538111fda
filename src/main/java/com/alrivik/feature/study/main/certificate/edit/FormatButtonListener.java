package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

/**
 * The size (format) tool's button: its tab is reported shown on the first selection and clicked on every one.
 */
public class FormatButtonListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    FormatButtonListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so the enclosing
        // window is passed explicitly.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportResultSizeTabShow(window.editorViewModel);
        }
        CertificateStatReporter.reportSizeTabClick(window.editorViewModel);
    }
}
