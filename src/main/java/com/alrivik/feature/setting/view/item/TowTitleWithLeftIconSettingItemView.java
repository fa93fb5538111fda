package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * An information row: an icon, a title with its subtitle, and the value at the right.
 */
public class TowTitleWithLeftIconSettingItemView extends BaseSettingRowView {

    public TowTitleWithLeftIconSettingItemView(Context context, int key, String title, String subtitle, String value, String iconUrl) {
        super(context, key, title, null);
        addLeftIcon(iconUrl);
        addSubtitle(subtitle);
        addValueText(value);
        setValue(value);
        onThemeChanged();
    }
}
