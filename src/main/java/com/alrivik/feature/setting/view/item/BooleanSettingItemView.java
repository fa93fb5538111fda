package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row with an on/off switch at the right; the value is "true" or "false".
 */
public class BooleanSettingItemView extends BaseSettingRowView {

    public BooleanSettingItemView(Context context, int key, String title, String value, boolean enabled, String tip) {
        super(context, key, title, tip);
        addSwitch(value);
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
