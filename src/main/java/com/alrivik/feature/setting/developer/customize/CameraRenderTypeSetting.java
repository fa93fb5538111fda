/*
 * Binds the dev_camera_real_doc_render_type string flag in SettingFlags to a developer setting,
 * reading it with null as the fallback value.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import devcallback.StringValueAccessor;

class CameraRenderTypeSetting implements StringValueAccessor {
    @Override
    public Object getValue() {
        return SettingFlags.getString("dev_camera_real_doc_render_type", null);
    }

    @Override
    public void setValue(Object value) {
        SettingFlags.setString("dev_camera_real_doc_render_type", (String) value);
    }

    public CameraRenderTypeSetting() {}
}
