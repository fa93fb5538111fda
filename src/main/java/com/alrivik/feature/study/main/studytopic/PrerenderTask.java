package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.result.prerender.PrerenderManager2;

import screencapture.CameraConfig;

public final class PrerenderTask implements Runnable {

    @Override
    public final void run() {
        // Each run uses a fresh CameraConfig, so no settings carry over between runs.
        CameraConfig cameraConfig = new CameraConfig();
        PrerenderManager2.getInstance().prerender(cameraConfig);
    }
}
