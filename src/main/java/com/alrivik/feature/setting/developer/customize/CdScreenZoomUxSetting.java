/*
 * Binds the cd_screen_zoom_ux_type string flag in SettingFlags to a developer setting, reading it
 * with null as the fallback value.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import devcallback.StringValueAccessor;

class CdScreenZoomUxSetting implements StringValueAccessor {
    @Override
    public Object getValue() {
        return SettingFlags.getString("cd_screen_zoom_ux_type", null);
    }

    @Override
    public void setValue(Object value) {
        SettingFlags.setString("cd_screen_zoom_ux_type", (String) value);
    }

    public CdScreenZoomUxSetting() {}
}
