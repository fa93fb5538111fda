package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A setting row with the check box before the title (one choice of a list); the value is "true"
 * when it is checked.
 */
public class LeftCheckBoxSettingItemView extends BaseSettingRowView {

    public LeftCheckBoxSettingItemView(Context context, int key, String title, String value, boolean enabled) {
        super(context, key, title, null);
        addSwitch(value);
        // The check box goes first in the row.
        row.removeView(switchView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = com.alrivik.ui.resource.ResourceUtil.dpToPxI(12);
        row.addView(switchView, 0, params);
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }
}
