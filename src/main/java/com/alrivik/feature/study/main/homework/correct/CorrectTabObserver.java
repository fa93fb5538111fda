/*
 * Observer that, on each change of the observed value, casts it to a StudyMainEvent and reports a
 * navigation add click for the owning tab manager's tab. The report carries the camera config, the
 * fixed labels "default" and "photo", and the rotation read from the bottom menu presenter. The
 * local body does not read the event's content.
 */
package com.alrivik.feature.study.main.homework.correct;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import app.study.camera.CameraStatReporter;

import app.camera.viewmodel.BottomMenuPresenter;

public class CorrectTabObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;
    final HomeworkCorrectTabManager tabManager;

    CorrectTabObserver(HomeworkCorrectTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onChanged(Object paramObject) {
        // A value that is not a StudyMainEvent throws ClassCastException here, before the hook is
        // checked.
        CameraEventHub.StudyMainEvent mainEvent = (CameraEventHub.StudyMainEvent) paramObject;
        // When the hook supports key "1", it gets this observer and the event, and the local
        // report is skipped.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, mainEvent});
        } else {
            HomeworkCorrectTabManager manager = this.tabManager;
            CameraStatReporter.reportNaviAddClick(
                    HomeworkCorrectTabManager.getTabId(manager),
                    manager.mCameraViewModel.getConfig(), "default", "photo", StudyTopicTabManager.getRotation(manager.mCameraViewModel.getComponent(BottomMenuPresenter.class)));
        }
    }
}
