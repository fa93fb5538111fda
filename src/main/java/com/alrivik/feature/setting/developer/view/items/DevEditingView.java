package com.alrivik.feature.setting.developer.view.items;

import android.content.Context;

import devitems.DebugValueItem;

/**
 * A row that shows a value and lets it be changed: a boolean shows ON or OFF, a string or number
 * its text ("null" when the accessor gives none).
 */
public class DevEditingView extends AbsDevGroupItemView {

    private final DebugValueItem valueItem;

    public DevEditingView(Context context, DebugValueItem valueItem) {
        super(context, valueItem);
        this.valueItem = valueItem;
        refreshView();
        onThemeChanged();
    }

    public DebugValueItem getValueItem() {
        return valueItem;
    }

    @Override
    public void refreshView() {
        Object value = valueItem.getValue();
        if (valueItem.getValueType() == DebugValueItem.VALUE_BOOLEAN) {
            tailView.setText(Boolean.TRUE.equals(value) ? "ON" : "OFF");
        } else {
            tailView.setText(String.valueOf(value));
        }
    }
}
