package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page: an icon, a title with its subtitle, the value at the
 * right with a red dot, and an arrow.
 */
public class ArrowButtonDotSubTitleWithLeftIconSettingItemView extends BaseSettingRowView {

    public ArrowButtonDotSubTitleWithLeftIconSettingItemView(Context context, int key, String title, String subtitle, String value, String iconUrl, boolean enabled) {
        super(context, key, title, null);
        addLeftIcon(iconUrl);
        addSubtitle(subtitle);
        addValueText(value);
        addDot();
        addArrow();
        setStatus(enabled);
        onThemeChanged();
    }
}
