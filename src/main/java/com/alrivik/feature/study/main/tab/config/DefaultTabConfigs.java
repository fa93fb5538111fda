package com.alrivik.feature.study.main.tab.config;

import tabconfig.TabBottomConfig;
import tabconfig.TabCameraConfig;
import tabconfig.TabTopConfig;

/**
 * The settings a camera tab has when it sets none of its own: the default camera, bottom bar and
 * top bar settings (shared, not to be changed).
 */
public final class DefaultTabConfigs {

    public static final TabCameraConfig CAMERA_CONFIG = new TabCameraConfig();
    public static final TabBottomConfig BOTTOM_CONFIG = new TabBottomConfig();
    public static final TabTopConfig TOP_CONFIG = new TabTopConfig();

    private DefaultTabConfigs() {
    }
}
