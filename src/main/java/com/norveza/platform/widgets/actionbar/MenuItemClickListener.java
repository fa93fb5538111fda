/*
 * Forwards a click on a menu item's view to the bar's current item listener, reading it at click
 * time so that a listener set after the item was added still receives clicks.
 */
package com.norveza.platform.widgets.actionbar;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {

    final ActionBarMenuItem item;
    final NovelActionBar bar;

    MenuItemClickListener(NovelActionBar bar, ActionBarMenuItem item) {
        this.bar = bar;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (bar.menuItemClickListener != null) {
            bar.menuItemClickListener.onMenuItemClick(item);
        }
    }
}
