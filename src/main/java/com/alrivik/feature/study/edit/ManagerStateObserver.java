/*
 * On each study-main event, asks the manager for its current page index and opens multi-page
 * cropping at that index through CyleRioWindowManager.openMultiCropFromEdit. The delivered value
 * is cast to StudyMainEvent, so any other type throws ClassCastException.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;

public final class ManagerStateObserver implements Observer {
    public final CyleRioWindowManager manager;

    public ManagerStateObserver(CyleRioWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent studyMainEvent = (CameraEventHub.StudyMainEvent) obj;
        CyleRioWindowManager manager = this.manager;
        manager.getClass();
        manager.getCurrentPageIndex(index -> CyleRioWindowManager.openMultiCropFromEdit(manager, index));
    }
}
