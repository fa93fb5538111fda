package com.alrivik.feature.study.privacy;

import com.alrivik.model.SettingFlags;

/**
 * Switches of the camera's local (on-device) privacy mode: whether the mode is offered at all and
 * whether its processing is preloaded as soon as the preview runs. The tree names no remote key
 * for them, so each stays off until its local setting is turned on.
 */
public final class CameraPrivacyHelper {

    private static final String KEY_LOCAL_MODE_AVAILABLE = "camera_privacy_local_mode_available";
    private static final String KEY_PRELOAD_ENABLED = "camera_privacy_preload_enabled";

    private CameraPrivacyHelper() {
    }

    public static boolean isLocalModeAvailable() {
        return SettingFlags.getBoolean(KEY_LOCAL_MODE_AVAILABLE, false);
    }

    public static boolean isPreloadEnabled() {
        return SettingFlags.getBoolean(KEY_PRELOAD_ENABLED, false);
    }
}
