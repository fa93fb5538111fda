package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.widget.TextView;

/**
 * A switch row with a title and a subtitle; the value is "true" or "false".
 */
public class BooleanWithTwoTitleSettingItemView extends BaseSettingRowView {

    public BooleanWithTwoTitleSettingItemView(Context context, int key, String title, String subtitle, String value, boolean enabled) {
        super(context, key, title, null);
        addSubtitle(subtitle);
        addSwitch(value);
        setValue(value);
        setStatus(enabled);
        onThemeChanged();
    }

    /** The subtitle under the title. */
    public TextView getSubTitleView() {
        return subtitleView;
    }
}
