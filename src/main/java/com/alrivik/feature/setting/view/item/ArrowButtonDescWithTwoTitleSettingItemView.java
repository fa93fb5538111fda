package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page: title and subtitle, a description at the right, an
 * arrow.
 */
public class ArrowButtonDescWithTwoTitleSettingItemView extends BaseSettingRowView {

    public ArrowButtonDescWithTwoTitleSettingItemView(Context context, int key, String title, String subtitle, String desc, boolean enabled) {
        super(context, key, title, null);
        addSubtitle(subtitle);
        addValueText(desc);
        addArrow();
        setStatus(enabled);
        onThemeChanged();
    }

    /** Replaces the description at the right of the row. */
    public void setDescText(String desc) {
        valueView.setText(desc);
    }
}
