package com.alrivik.feature.setting.developer.view.items;

import android.content.Context;

import devitems.ActionItem;

/** A row that runs its action when clicked; it shows only its title. */
public class DevMethodView extends AbsDevGroupItemView {

    private final ActionItem actionItem;

    public DevMethodView(Context context, ActionItem actionItem) {
        super(context, actionItem);
        this.actionItem = actionItem;
        refreshView();
        onThemeChanged();
    }

    public ActionItem getActionItem() {
        return actionItem;
    }

    @Override
    public void refreshView() {
        titleView.setText(actionItem.getTitle());
    }
}
