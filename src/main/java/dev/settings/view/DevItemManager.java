/*
 * Turns DevItem models into developer settings row views and forwards theme and refresh calls to
 * them. populate maps each item's type code to a view class: 0 a group view, 1 a method view, 2 an
 * editing view. Any other code is dropped. The view list stays null until the first populate call.
 * Before then getItems returns null, and applyTheme and refresh do nothing.
 */
package dev.settings.view;

import android.content.Context;

import com.alrivik.feature.setting.developer.view.items.AbsDevGroupItemView;
import com.alrivik.feature.setting.developer.view.items.DevEditingView;
import com.alrivik.feature.setting.developer.view.items.DevGroupView;
import com.alrivik.feature.setting.developer.view.items.DevMethodView;

import logging.Logger2;

import devbase.DevItem;

import java.util.ArrayList;
import java.util.List;

import devitems.ActionItem;
import devitems.DebugValueItem;
import devitems.DevSettingGroup;

public class DevItemManager {

    private Context context;
    private ArrayList<AbsDevGroupItemView> items;

    public DevItemManager(Context context) {
        new ArrayList<>();
        this.context = context;
    }

    public List<AbsDevGroupItemView> getItems() {
        return items;
    }

    public void applyTheme() {
        if (items != null) {
            for (AbsDevGroupItemView itemView : items) {
                itemView.onThemeChanged();
            }
        }
    }

    /**
     * The same list is cleared and refilled, so repeated calls replace the views rather than
     * append, keeping input order. A null list throws NullPointerException.
     */
    public void populate(List<DevItem> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        for (DevItem item : list) {
            AbsDevGroupItemView itemView = null;
            switch (item.getType()) {
                case 0:
                    // If the item's class does not match its type code, the cast that follows
                    // throws ClassCastException whatever the assertion does.
                    Logger2.assertTrue(item instanceof DevSettingGroup);
                    itemView = new DevGroupView(context, (DevSettingGroup) item);
                    break;
                case 1:
                    Logger2.assertTrue(item instanceof ActionItem);
                    itemView = new DevMethodView(context, (ActionItem) item);
                    break;
                case 2:
                    Logger2.assertTrue(item instanceof DebugValueItem);
                    itemView = new DevEditingView(context, (DebugValueItem) item);
                    break;
            }

            // Items with unknown type codes leave itemView null and are left out.
            if (itemView != null) {
                items.add(itemView);
            }
        }
    }

    public void refresh() {
        if (items != null) {
            for (AbsDevGroupItemView itemView : items) {
                itemView.refreshView();
            }
        }
    }

}
