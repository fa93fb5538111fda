package com.alrivik.ui.base.environment.windowmanager;

import android.view.KeyEvent;
import android.view.View;

import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;

/**
 * What a window reports to its owner (usually its controller). A window holds one of these and
 * calls it on every state change, key event and exit request. The owner also hears the window's
 * context menu events.
 */
public interface WindowCallBacks extends ContextMenuListener {

    /** The window moved to {@code windowState}, one of the {@code AbsWindow.STATE_*} values. */
    default void onWindowStateChange(AbsWindow window, byte windowState) {
    }

    /** A key event reached the window; return true when it was handled. */
    default boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        return false;
    }

    /** The window asks to be closed, at once when {@code immediately} is true. */
    default void onWindowExitEvent(boolean immediately) {
    }

    /**
     * The view to show behind {@code view} while it is swiped away or animated out; null for the
     * window below it in the stack.
     */
    default View onGetViewBehind(View view) {
        return null;
    }

    /** A window below the top one asks to be removed from the stack. */
    default void popBackgroundWindow(AbsWindow window) {
    }

    /** Most windows show no context menu of their own: their owners need not hear its events. */
    @Override
    default void onContextMenuItemClick(ContextMenuItem item, Object userData) {
    }

    @Override
    default void onContextMenuShow() {
    }

    @Override
    default void onContextMenuHide() {
    }
}
