/*
 * Context menu callback for the search input that ignores show and hide and, on any item click,
 * marks the context menu as used in SearchInputState.
 */
package com.alrivik.feature.homepage;

import com.ui.edittext.ContextMenuItem;

import contextmenu.ContextMenuCallback;
import searchinput.SearchInputState;

public class SearchContextMenuListener implements ContextMenuCallback {

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
        SearchInputState.setContextMenuUsed(true);
    }
}
