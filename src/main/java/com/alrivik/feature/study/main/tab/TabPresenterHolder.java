/*
 * Holds a StudyCameraView as its presenter. setPresenter stores it unless the ISurgeon hook
 * supports id "1". In that case the hook receives the call and the stored field stays unchanged.
 */
package com.alrivik.feature.study.main.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.study.camera2.StudyCameraView;

public class TabPresenterHolder {
    private static transient ISurgeon $surgeonFlag;
    private StudyCameraView presenter;

    public void setPresenter(StudyCameraView studyCameraView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, studyCameraView});
            return;
        }
        this.presenter = studyCameraView;
    }
}
