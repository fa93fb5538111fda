package com.ui.edittext;

/** Told when a context menu shows, hides, and when one of its items is clicked. */
public interface ContextMenuListener {
    void onContextMenuItemClick(ContextMenuItem item, Object userData);

    void onContextMenuShow();

    void onContextMenuHide();
}
