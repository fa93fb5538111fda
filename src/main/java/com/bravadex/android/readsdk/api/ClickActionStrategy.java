package com.bravadex.android.readsdk.api;

/**
 * Decides what a tap on the reader does: 1 turns to the next page, 2 to the previous page, 3
 * opens the menu or does nothing.
 */
public interface ClickActionStrategy {

    int ACTION_NEXT_PAGE = 1;
    int ACTION_PREV_PAGE = 2;
    int ACTION_NONE = 3;

    /** The action for a tap at (x, y) on a view of the given size. */
    int resolveClickAction(int x, int y, int viewWidth, int viewHeight);

    /** The action for a tap; the same as resolveClickAction. */
    default int getTapAction(int x, int y, int viewWidth, int viewHeight) {
        return resolveClickAction(x, y, viewWidth, viewHeight);
    }
}
