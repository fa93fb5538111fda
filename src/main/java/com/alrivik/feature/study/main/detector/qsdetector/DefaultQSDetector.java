package com.alrivik.feature.study.main.detector.qsdetector;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

/** The detector of the legacy realtime path: runs the default engine module on each frame. */
public class DefaultQSDetector extends QSDetector {

    public static final String NAME = "qs_default";

    public DefaultQSDetector() {
        super(NAME);
    }

    @Override
    public boolean isReady() {
        return com.alrivik.feature.wama.WamaEngine.getInstance().moduleReady(NAME);
    }

    @Override
    public void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback) {
        runAlgo(frame, callback, null);
    }
}
