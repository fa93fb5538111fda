package com.alrivik.feature.study.main.camera;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Sends the camera list that CameraInfoReporter.reportCameras collected, as one custom stat event
 * ("camera_device_info"), when it runs on the thread it was posted to.
 */
public final class AssetBatchRunnable implements Runnable {
    private final HashMap<String, String> params;

    public AssetBatchRunnable(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        StatAgent.onCustomEvent(null, StatAgent.EVENT_CUSTOM, "camera_device_info", null, null, null, params);
    }
}
