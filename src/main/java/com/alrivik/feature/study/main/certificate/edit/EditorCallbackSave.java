/*
 * Sends background-tab statistics when a tool button in the certificate edit window is selected.
 * It uses the window's editor view model and the background tool menu's current default group.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import certificate.stats.CertificateStatReporter;

public class EditorCallbackSave extends CertificateEditWindow.ToolButtonClickListener {
    private static transient ISurgeon $surgeonFlag;

    EditorCallbackSave(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    final CertificateEditWindow editWindow;

    @Override
    public void onToolSelected(boolean isFirstSelected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, isFirstSelected});
            return;
        }
        // The result-background report fires only when isFirstSelected is true. The tab-click and
        // background-show reports after it fire on every selection, in this order.
        if (isFirstSelected) {
            CertificateStatReporter.reportResultBackgroundShow(editWindow.editorViewModel);
        }
        CertificateStatReporter.reportBackgroundTabClick(editWindow.editorViewModel);
        CertificateStatReporter.reportBackgroundShow(CertificateEditWindow.getBgToolMenu(editWindow).getCurrentDefaultGroup());
    }
}
