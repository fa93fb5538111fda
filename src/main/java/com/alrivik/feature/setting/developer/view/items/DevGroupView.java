package com.alrivik.feature.setting.developer.view.items;

import android.content.Context;

import devitems.DevSettingGroup;

/** A row that opens a group of entries on its own page; it shows an arrow and the entry count. */
public class DevGroupView extends AbsDevGroupItemView {

    private final DevSettingGroup group;

    public DevGroupView(Context context, DevSettingGroup group) {
        super(context, group);
        this.group = group;
        refreshView();
        onThemeChanged();
    }

    public DevSettingGroup getGroup() {
        return group;
    }

    @Override
    public void refreshView() {
        tailView.setText(group.getItems().size() + " >");
    }
}
