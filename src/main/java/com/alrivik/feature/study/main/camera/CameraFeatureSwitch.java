package com.alrivik.feature.study.main.camera;

import app.config.CmsConfig;

/** Camera features that the CMS can turn on or off. */
public final class CameraFeatureSwitch {

    private CameraFeatureSwitch() {
    }

    /** Whether the screen is made bright while the front camera uses it as a flash. On by default. */
    public static boolean isScreenBrightenEnabled() {
        return CmsConfig.getBoolean("cms_camera_screen_brighten_enable", true);
    }
}
