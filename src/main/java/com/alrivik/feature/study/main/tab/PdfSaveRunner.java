/*
 * Reports a pdf stat through CameraStatsReporter for the owner's host. It passes the current
 * sub-tab from CameraSubTabVModel, the window config, source "default", the rotation
 * StudyTopicTabManager derives from BottomMenuPresenter, and no extra parameters.
 */
package com.alrivik.feature.study.main.tab;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;

import stats.CameraStatsReporter;

public final class PdfSaveRunner implements Runnable {
    public final CameraTabAction owner;

    public PdfSaveRunner(CameraTabAction cameraTabAction) {
        this.owner = cameraTabAction;
    }

    @Override
    public final void run() {
        BaseContext baseContext = this.owner.host;
        // The tab and rotation are read when run executes, not when it was posted, so they reflect
        // the state at that moment.
        CameraStatsReporter.report((CameraSubTabID) baseContext.getViewModel(CameraSubTabVModel.class).getTabLive().getValue(), baseContext.getWindowConfig(), "default", "pdf", StudyTopicTabManager.getRotation(baseContext.getViewModel(BottomMenuPresenter.class)), null);
    }
}
