package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page, with its icon before the title and an arrow.
 */
public class ArrowButtonWithLeftIconSettingItemView extends BaseSettingRowView {

    public ArrowButtonWithLeftIconSettingItemView(Context context, int key, String title, String iconUrl) {
        super(context, key, title, null);
        addLeftIcon(iconUrl);
        addArrow();
        onThemeChanged();
    }
}
