package com.alrivik.feature.setting.view.item;

import android.content.Context;

/**
 * A setting row that opens another page and can carry a red dot: the title, the value, the dot and
 * an arrow. The dot shows while {@link #setDotVisible} says so.
 */
public class TipsDotItemView extends BaseSettingRowView {

    public TipsDotItemView(Context context, int key, String title, String value, boolean enabled, String tip) {
        super(context, key, title, tip);
        addValueText(value);
        addDot();
        addArrow();
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
