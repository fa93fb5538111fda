/*
 * Sends the performance map given at construction as one custom stat event when run, under id
 * 19999 and the name camera_tab_clz_performance, with the other arguments null.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

final class CameraTabPerformanceStatTask implements Runnable {

    private final HashMap performanceData;

    CameraTabPerformanceStatTask(HashMap performanceData) {
        this.performanceData = performanceData;
    }

    @Override
    public void run() {
        StatAgent.trackCustom(null, 19999, "camera_tab_clz_performance",
                null, null, null, performanceData);
    }
}
