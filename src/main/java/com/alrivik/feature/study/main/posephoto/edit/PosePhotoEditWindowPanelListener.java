/*
 * Panel listener for PosePhotoEditWindow that reports filter-tab statistics using the window's
 * editor view model whenever the edit panel's visibility changes.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.certificate.CertificateStats;

public class PosePhotoEditWindowPanelListener extends PosePhotoEditWindow.EditPanelListener {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindow window;

    PosePhotoEditWindowPanelListener(PosePhotoEditWindow posePhotoEditWindow) {
        // EditPanelListener is an inner class of PosePhotoEditWindow, so its constructor must be
        // called through that window instance; null is the argument it receives.
        posePhotoEditWindow.super(null);
        this.window = posePhotoEditWindow;
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, visible});
            return;
        }
        // A show event is reported only when the panel becomes visible, but a click event is
        // reported on every change, both showing and hiding.
        if (visible) {
            CertificateStats.reportFilterTabShow(PosePhotoEditWindow.getEditorVModel(this.window));
        }
        CertificateStats.reportFilterTabClick(PosePhotoEditWindow.getEditorVModel(this.window));
    }
}
