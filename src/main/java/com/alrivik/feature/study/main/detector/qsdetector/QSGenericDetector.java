package com.alrivik.feature.study.main.detector.qsdetector;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QStreamFrame;

/** The general realtime detector of the camera: the engine's answer for each frame goes out as it is. */
public class QSGenericDetector extends QSDetector {

    public static final String NAME = "qs_generic";

    public QSGenericDetector() {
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
