/*
 * Reports statistics when a tool panel is selected: the tab-show event only on the first
 * selection, and the tab-click event on every selection, both with the window's view model.
 */
package com.alrivik.feature.study.main.certificate.edit;

import certificate.stats.CertificateStatReporter;

public class EditPanelListener extends CertificateEditWindow.ToolButtonClickListener {
    final CertificateEditWindow window;

    EditPanelListener(CertificateEditWindow window) {
        // ToolButtonClickListener is an inner class of CertificateEditWindow, so its constructor
        // needs the enclosing window as qualifier.
        window.super();
        this.window = window;
    }

    @Override
    public void onToolSelected(boolean isFirst) {
        if (isFirst) {
            CertificateStatReporter.reportFilterTabShow(window.editorViewModel);
        }
        CertificateStatReporter.reportFilterTabClick(window.editorViewModel);
    }
}
