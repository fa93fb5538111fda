package com.alrivik.feature.study.main.scancode;

import com.alrivik.feature.study.main.detector.RealTimeDetectManager;

import java.util.Map;

import app.study.camera2.StudyCameraWindowHost;

/** A scanned code to be looked up by {@link ScanCodeManager}; see {@link ScanCodeRequest}. */
public class ScanCodeTask extends ScanCodeRequest {

    public ScanCodeTask(String text, RealTimeDetectManager detectManager, StudyCameraWindowHost windowHost,
                        Map<String, String> statParams) {
        super(text, detectManager, windowHost, statParams);
    }
}
