package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

public final class VqaResultObserver implements Observer {
    public final VQAMultiTakePicProcess process;

    public VqaResultObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override
    public final void onChanged(Object obj) {
        // The observed value is ignored; any change triggers a refresh.
        this.process.refresh();
    }
}
