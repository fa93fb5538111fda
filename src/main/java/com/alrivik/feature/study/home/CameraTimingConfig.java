/*
 * Supplies fixed camera-page timings, with longer show and hide delays when SystemClock2 reports a
 * device level below 3, and passes each non-null render profile to a RenderProfileReporter run
 * through ThreadManager.
 */
package com.alrivik.feature.study.home;

import com.bririlin.skcamera.render.RenderProfile;
import com.ucweb.common.util.thread.ThreadManager;

import deviceinfo.SystemClock2;

/**
 * 相机页的时序参数配置。
 */
public class CameraTimingConfig {

    public static int getShowDelay() {
        // 等级较低的机型使用更长的延时
        return SystemClock2.getDeviceLevel() < 3 ? 700 : 500;
    }

    public static int getHideDelay() {
        // 等级较低的机型使用更长的延时
        return SystemClock2.getDeviceLevel() < 3 ? 350 : 250;
    }

    public static int getCaptureTimeout() {
        return 2000;
    }

    public static void postProfile(RenderProfile profile) {
        // A null profile is dropped without posting anything.
        if (profile == null) {
            return;
        }
        ThreadManager.execute(new RenderProfileReporter(profile));
    }
}
