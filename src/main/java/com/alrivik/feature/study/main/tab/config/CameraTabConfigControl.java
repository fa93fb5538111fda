package com.alrivik.feature.study.main.tab.config;

import tabconfig.BottomMenuConfig;
import tabconfig.TabBottomConfig;
import tabconfig.TabCameraConfig;
import tabconfig.TabFocusConfig;
import tabconfig.TabLayoutConfigBuilder;
import tabconfig.TabTipsConfig;
import tabconfig.TabTopConfig;
import tabconfig.TipsConfig;

/**
 * The settings a camera tab hands to the camera window when it becomes current: layout, camera,
 * bottom menu, top bar and tips. A tab that sets none of its own gets the shared defaults; a null
 * static config makes the window read the one of the tab's id.
 */
public interface CameraTabConfigControl {

    /** The tips of the AI question tab (its enable state is set by the tab). */
    TipsConfig AI_VQA = new TipsConfig();

    /** The camera settings of a tab that sets none. */
    static TabCameraConfig getTabCameraConfigControl() {
        return DefaultTabConfigs.CAMERA_CONFIG;
    }

    default TabCameraConfig getCameraConfig() {
        return DefaultTabConfigs.CAMERA_CONFIG;
    }

    default TabCameraConfig getTabCameraConfig() {
        return getCameraConfig();
    }

    /** The preview's settings; a tab that sets none shows the preview as its camera config says. */
    default TabCameraConfig getPreviewConfig() {
        return getCameraConfig();
    }

    /** How the camera focuses; a tab that sets none gets tap and auto focus off. */
    default TabFocusConfig getFocusConfig() {
        return new TabFocusConfig();
    }

    /** Whether the user may switch away from the tab; a tab that sets none can be switched. */
    default TabSwitchConfig getTabConfig() {
        return new TabSwitchConfig();
    }

    default TabBottomConfig getBottomConfig() {
        return DefaultTabConfigs.BOTTOM_CONFIG;
    }

    default TabTopConfig getTopConfig() {
        return DefaultTabConfigs.TOP_CONFIG;
    }

    default TabExtraConfig getExtraConfig() {
        return null;
    }

    default TabLayoutConfigBuilder getLayoutConfig() {
        return new TabLayoutConfigBuilder();
    }

    /** Null: the window takes the static config registered for the tab's id. */
    default TabStaticConfig getStaticConfig() {
        return null;
    }

    default BottomMenuConfig getBottomMenuConfig() {
        return new BottomMenuConfig();
    }

    default TabTipsConfig getTipsConfig() {
        return new TabTipsConfig();
    }
}
