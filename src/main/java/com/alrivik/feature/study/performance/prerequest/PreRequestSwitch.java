package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.model.SettingFlags;

/**
 * Developer switch "save the question-cut detection info" of the topic pre-request. It is a local
 * setting: off until turned on in the developer menu.
 */
public final class PreRequestSwitch {

    private static final String KEY = "camera_pre_request_save_detect_info";

    private PreRequestSwitch() {
    }

    public static boolean isEnabled() {
        return SettingFlags.getBoolean(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        SettingFlags.setBoolean(KEY, enabled);
    }
}
