package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page, with its icon before the title, the current value at
 * the right and an arrow.
 */
public class ArrowButtonSubTitleWithLeftIconSettingItemView extends BaseSettingRowView {

    public ArrowButtonSubTitleWithLeftIconSettingItemView(Context context, int key, String title, String value, String iconUrl, boolean enabled) {
        super(context, key, title, null);
        addLeftIcon(iconUrl);
        addValueText(value);
        addArrow();
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
