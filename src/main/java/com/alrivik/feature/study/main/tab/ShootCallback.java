/*
 * Bridges batch-shoot callbacks to BatchShootTabManager. Captured photo paths are forwarded to
 * handlePhotos with source shoot, while completion and errors do nothing unless the $surgeonFlag
 * hook handles them.
 */
package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;

import capture.CaptureResult;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.duguang.BatchShootCallback;

import java.util.List;

public class ShootCallback implements BatchShootCallback<String> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set once by the package-private constructor; every forwarded batch goes to this manager.
     */
    final BatchShootTabManager tabManager;

    ShootCallback(BatchShootTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onComplete() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    @Override
    public void onPhotosCaptured(List<String> list, CaptureResult audioBinderInterface) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, list, audioBinderInterface});
            return;
        }
        // The hook check above returns early when it handles id 2, so a batch is never both
        // dispatched and forwarded.
        BatchShootTabManager.handlePhotos(tabManager, list, "shoot");
    }

    @Override
    public void onError(@NonNull Exception exc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, exc});
        }
    }
}
