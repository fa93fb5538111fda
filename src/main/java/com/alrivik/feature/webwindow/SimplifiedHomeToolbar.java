/*
 * A home toolbar that keeps only the multi-window, AI and menu items, and on a click selects the
 * item and then hands its id to the presenter set on it.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;

import java.util.HashMap;

import kn2.ToolbarItem;

/**
 * The toolbar of the simplified home page: only the window, AI and menu items.
 */
public class SimplifiedHomeToolbar extends BaseHomeToolbar {

    private HomeToolBarPresenter presenter;

    public SimplifiedHomeToolbar(Context context) {
        super(context);
    }

    public void setPresenter(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected boolean acceptItem(ToolbarItem item) {
        // The filter looks at the key alone; a null key matches none of the three.
        String key = item.getKey();
        return "multi_window".equals(key) || "ai".equals(key) || "menu".equals(key);
    }

    @Override
    protected void onItemClick(ToolbarItemView itemView) {
        // The item is selected even before a presenter is set; only the click handling needs
        // setPresenter.
        selectItem(itemView.getItemKey());
        if (presenter != null) {
            presenter.onToolbarItemClick(itemView.getItemID(), new HashMap<>());
        }
    }
}
