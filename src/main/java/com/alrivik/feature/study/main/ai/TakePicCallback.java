/*
 * Brackets the processing of one captured PaperPageNode. onStart posts true to the process's
 * shooting live data; onFinish posts false and then runs the scan preview for that node. Because
 * postValue is used, observers receive the values later on the main thread. The success flag
 * passed to onFinish is ignored.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.scan.model.PaperPageNode;
import pipeline.ProcessChainBuilder;

public class TakePicCallback implements ProcessChainBuilder.ProcessCallback {

    private static transient ISurgeon $surgeonFlag;

    final PaperPageNode task;
    final VQAMultiTakePicProcess process;

    TakePicCallback(VQAMultiTakePicProcess process, PaperPageNode node) {
        this.process = process;
        this.task = node;
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        VQAMultiTakePicProcess.getShootingLiveData(this.process).postValue(true);
    }

    @Override
    public void onFinish(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, z});
            return;
        }
        VQAMultiTakePicProcess.getShootingLiveData(this.process).postValue(false);
        VQAMultiTakePicProcess.runScanPreview(this.process, this.task);
    }
}
