/*
 * On each main event, opens the edit flow with "shoot" and "SCAN", but only when the manager's
 * paper scanning model already holds a paper result.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;

public final class PaperResultObserver implements Observer {
    public final BasePaperScanTabManager manager;

    public PaperResultObserver(BasePaperScanTabManager tabManager) {
        this.manager = tabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraEventHub.StudyMainEvent studyMainEvent = (CameraEventHub.StudyMainEvent) obj;
        // The result is read when the event arrives, and a null result means nothing happens.
        if (this.manager.mPaperScanningVModel.getPaperResult().getValue() != null) {
            this.manager.openCyleRio("shoot", "SCAN");
        }
    }
}
