/*
 * Listener for the filter effect slider that writes into the window's editor model. Slider values
 * become a strength between 0 and 1 posted to getStrengthLive. The start and end of an adjustment
 * post TRUE and then FALSE to getConfirmEvents.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;

public class PosePhotoFilterEffectListener implements FilterEffectMenuView.EffectValueListener {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindow window;

    PosePhotoFilterEffectListener(PosePhotoEditWindow posePhotoEditWindow) {
        this.window = posePhotoEditWindow;
    }

    @Override
    public void onValueChanged(int level, int value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, level, value});
            return;
        }
        // The integer value is divided by 100 as a float, so 75 becomes 0.75 and 100 becomes 1.0.
        // postValue lets this run from any thread, and when values arrive quickly observers may
        // see only the latest.
        PosePhotoEditWindow.getEditorModel(this.window).getStrengthLive().postValue(((float) value) / 100.0f);
    }

    @Override
    public void onEnd() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // FALSE here closes the TRUE that onStart posted.
        PosePhotoEditWindow.getEditorModel(this.window).getConfirmEvents().postValue(Boolean.FALSE);
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // TRUE marks the start of an adjustment, and stays until onEnd posts FALSE.
        PosePhotoEditWindow.getEditorModel(this.window).getConfirmEvents().postValue(Boolean.TRUE);
    }
}
