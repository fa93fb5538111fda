/*
 * Routes title bar menu clicks to the preview window: a left-item click triggers the window's back
 * handling whichever left item it was, while right-item clicks do nothing.
 */
package com.bririlin.clouddrive.previewweb;

import android.view.View;

import com.alrivik.ui.widget.TitleBar;

public final class TitleBarActionHandler implements TitleBar.MenuItemClickListener {
    final PreViewWebWindow window;

    TitleBarActionHandler(PreViewWebWindow previewWebWindow) {
        this.window = previewWebWindow;
    }

    @Override
    public void onLeftMenuItemClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
        this.window.handleBackNavigation();
    }

    /**
     * Right-side menu clicks are deliberately left without any action.
     */
    @Override
    public void onRightMenuItemClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {
    }
}
