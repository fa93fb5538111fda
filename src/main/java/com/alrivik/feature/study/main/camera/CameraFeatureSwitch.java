package com.alrivik.feature.study.main.camera;

import cms.CmsConfig;

/**
 * Camera features that the CMS can turn on or off.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class CameraFeatureSwitch {

    private CameraFeatureSwitch() {
    }

    /** Whether the screen is made bright while the front camera uses it as a flash. On by default. */
    public static boolean isScreenBrightenEnabled() {
        return true;
    }
}
