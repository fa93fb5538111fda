package com.alrivik.feature.study.main.camera;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Sends the capture mode configuration that CameraInfoReporter.reportCaptureConfig collected, as
 * one custom stat event ("camera_capture_config"), when it runs on the thread it was posted to.
 */
public final class BackupActionIconClickListener implements Runnable {
    private final HashMap<String, String> params;

    public BackupActionIconClickListener(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        StatAgent.onCustomEvent(null, StatAgent.EVENT_CUSTOM, "camera_capture_config", null, null, null, params);
    }
}
