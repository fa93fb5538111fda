package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

/**
 * Which server environment the camera's web tools (the AI tools page) are opened in: the
 * pre-release one while the developer flag is set, the release one otherwise.
 */
public final class EnvSwitcher {

    private EnvSwitcher() {
    }

    public static boolean isPreEnv() {
        return SettingFlags.getBoolean("camera_ai_tools_pub_env", false);
    }
}
