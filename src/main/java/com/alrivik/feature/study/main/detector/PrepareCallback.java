/*
 * Receives the outcome of preloading a detector's MNN task. Success hands the detector and its
 * original start time to WalleRealTimeDetector.startDetector, so the reported timings cover the
 * whole start; timeout destroys the executor named after the detector and clears started so that a
 * later start() is not blocked.
 */
package com.alrivik.feature.study.main.detector;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.MNNPreloadCallback;

public class PrepareCallback implements MNNPreloadCallback {
    final WalleRealTimeDetector detector ;
    final long startTime;

    PrepareCallback(WalleRealTimeDetector detector, long startTime) {
        this.detector = detector;
        this.startTime = startTime;
    }

    @Override
    public void onPrepareSuccess(String tag) {
        ULog.i("QSWalle", tag + " prepare walle success ");
        WalleRealTimeDetector.startDetector(detector,startTime);
    }

    @Override
    public void onPrepareTimeout(String tag) {
        ULog.e("QSWalle", tag + " prepare time out");
        WamaEngine wama = WamaEngine.getInstance();
        wama.destroyMNNCVExecutor(detector.qsDetector.getDetectorName());
        WalleRealTimeDetector.setStarted(detector,false);
    }

}
