/*
 * Reacts to each StudyMainEvent from LiveData by calling onShootPressed on the
 * MultiTakePicController. The event is cast but none of its contents are read.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;

public final class StudyResultObserver implements Observer {

    public final MultiTakePicController controller;

    public StudyResultObserver(MultiTakePicController multiTakePicController) {
        this.controller = multiTakePicController;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent event = (CameraEventHub.StudyMainEvent) obj;
        controller.onShootPressed();
    }
}
