package com.alrivik.feature.webwindow.smartprotect;

import com.alrivik.model.SettingFlags;

/** The user's switch of the smart page protection (on until turned off). */
public final class SmartProtectSettings {

    static final String KEY_ENABLED = "smart_protect_enabled";

    private SmartProtectSettings() {
    }

    public static boolean isEnabled() {
        return SettingFlags.getBoolean(KEY_ENABLED, true);
    }

    static void setEnabled(boolean enabled) {
        SettingFlags.setBoolean(KEY_ENABLED, enabled);
    }
}
