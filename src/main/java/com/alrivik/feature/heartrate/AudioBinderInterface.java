package com.alrivik.feature.heartrate;

import app.heartrate.FingerDetectInfo;

/** Hands the finger info of a detected frame to the measurement window on the UI thread. */
final class AudioBinderInterface implements Runnable {
    private final HeartRateDetectManager manager;
    private final FingerDetectInfo detectInfo;

    AudioBinderInterface(HeartRateDetectManager manager, FingerDetectInfo detectInfo) {
        this.manager = manager;
        this.detectInfo = detectInfo;
    }

    @Override
    public void run() {
        manager.onDetectResult(detectInfo);
    }
}
