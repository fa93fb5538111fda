package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page: the title, the current value at the right and an arrow.
 */
public class ArrowButtonSubTitleSettingItemView extends BaseSettingRowView {

    public ArrowButtonSubTitleSettingItemView(Context context, int key, String title, String value, boolean enabled) {
        super(context, key, title, null);
        addValueText(value);
        addArrow();
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
