/*
 * Runnable that tells the WamaEngine singleton to destroy the MNN CV executor kept under this
 * detector's name.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.wama.WamaEngine;

public final class DestroyMnnExecutorTask2 implements Runnable {
    public final WalleRealTimeDetector detector;

    public DestroyMnnExecutorTask2(WalleRealTimeDetector walleRealTimeDetector) {
        this.detector = walleRealTimeDetector;
    }

    @Override
    public final void run() {
        // qsDetector is read when the task runs, not when it is built.
        WamaEngine.getInstance().destroyMNNCVExecutor(this.detector.qsDetector.getDetectorName());
    }
}
