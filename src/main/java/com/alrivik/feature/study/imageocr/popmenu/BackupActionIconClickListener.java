package com.alrivik.feature.study.imageocr.popmenu;

import android.view.View;

import menu.MenuItemData;

/**
 * Click on one item of the OCR menu: the menu's callback, when set, is told which item it was.
 */
final class BackupActionIconClickListener implements View.OnClickListener {
    private final OCRPopMenu menu;
    private final MenuItemData item;

    BackupActionIconClickListener(OCRPopMenu menu, MenuItemData item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ItemClickListener callback = OCRPopMenu.getCallback(menu);
        if (callback != null) {
            callback.onItemClick(item);
        }
    }
}
