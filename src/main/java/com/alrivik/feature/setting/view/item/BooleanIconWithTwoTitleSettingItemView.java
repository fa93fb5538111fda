package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A switch row with an icon, a title and a subtitle; the value is "true" or "false".
 */
public class BooleanIconWithTwoTitleSettingItemView extends BaseSettingRowView {

    public BooleanIconWithTwoTitleSettingItemView(Context context, int key, String title, String subtitle, String value, String iconUrl, boolean enabled) {
        super(context, key, title, null);
        addLeftIcon(iconUrl);
        addSubtitle(subtitle);
        addSwitch(value);
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
