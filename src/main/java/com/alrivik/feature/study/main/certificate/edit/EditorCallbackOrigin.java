/*
 * Handles a tool-button selection in the certificate edit window. It sends two statistics reports,
 * then posts a StudyMainEvent through the window's editor view model.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraEventHub;

import certificate.stats.CertificateStatReporter;

public class EditorCallbackOrigin extends CertificateEditWindow.ToolButtonClickListener {
    private static transient ISurgeon $surgeonFlag;

    EditorCallbackOrigin(CertificateEditWindow editWindow) {
        // The qualified super call binds the inner ToolButtonClickListener to this window. The
        // same window is also kept in editWindow, so onToolSelected can reach its view model.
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
        CertificateStatReporter.reportCropTabClick();
        CertificateStatReporter.reportSelfieEditClick(null);
        editWindow.editorViewModel.getMainEventData().post(new CameraEventHub.StudyMainEvent());
    }
}
