package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page: the title and an arrow.
 */
public class ArrowButtonSettingItemView extends BaseSettingRowView {

    public ArrowButtonSettingItemView(Context context, int key, String title, boolean enabled, String tip) {
        super(context, key, title, tip);
        addArrow();
        setStatus(enabled);
        onThemeChanged();
    }
}
