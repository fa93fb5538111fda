/*
 * Holds the bar, tab position and item of one bottom-bar tab, so SKBottomBarItemView's touch
 * handling can pass a double click to SKBottomBar.handleDoubleClick.
 */
package com.meltabex.homepage.view.bottom;

import bottombar.BottomBarItem;

public final class BottomBarItemClick implements SKBottomBarItemView.OnDoubleClickListener {
    public final SKBottomBar bar;
    public final BottomBarItem item;
    public final int position;

    public BottomBarItemClick(SKBottomBar bar, int position, BottomBarItem item) {
        this.bar = bar;
        this.position = position;
        this.item = item;
    }
}
