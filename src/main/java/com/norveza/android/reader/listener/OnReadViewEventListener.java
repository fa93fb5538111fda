package com.norveza.android.reader.listener;

/**
 * Events of the read view. A tap on the page resolves to one ClickAction: open the menu, or turn
 * to the next or previous page.
 */
public interface OnReadViewEventListener {

    enum ClickAction {
        MENU,
        NEXT_PAGE,
        PREV_PAGE
    }
}
