/*
 * Gives the body view its pages from the window. The page count is read live from the window's
 * tabCount field, and each page view is built by the window's index-based factory through its
 * accessor.
 */
package com.bririlin.clouddrive.homepage.main.window;

import android.view.View;

import com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView;

public final class WindowViewProvider implements CDHomePageBodyView.ViewProvider {
    final CDHomePageWindow window;

    WindowViewProvider(CDHomePageWindow window) {
        this.window = window;
    }

    @Override
    public View createView(int i) {
        return CDHomePageWindow._access$createViewByIndex(this.window, i);
    }

    @Override
    public int getPageCount() {
        return this.window.tabCount;
    }
}
