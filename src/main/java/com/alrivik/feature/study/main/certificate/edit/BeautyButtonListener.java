package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

/**
 * The beauty tool's button: its tab is reported shown on the first selection and clicked on every one.
 */
public class BeautyButtonListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    BeautyButtonListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so the enclosing
        // window is passed explicitly.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportResultBeautyTabShow(window.editorViewModel);
        }
        CertificateStatReporter.reportBeautyTabClick(window.editorViewModel);
    }
}
