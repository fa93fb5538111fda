/*
 * Receives the data of a pop menu item when that item is clicked.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import menu.MenuItemData;

public interface ItemClickListener {
    void onItemClick(MenuItemData data);
}
