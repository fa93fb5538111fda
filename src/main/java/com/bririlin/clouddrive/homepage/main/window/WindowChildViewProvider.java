/*
 * Feeds the body view's pages from the window: each page view is built by the window for its
 * index, and the page count comes from the window's tabCount field.
 */
package com.bririlin.clouddrive.homepage.main.window;

import android.view.View;

import com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView;

public final class WindowChildViewProvider implements CDHomePageBodyView.PageViewProvider {
    final CDHomePageWindow homePageWindow;

    WindowChildViewProvider(CDHomePageWindow cDHomePageWindow) {
        this.homePageWindow = cDHomePageWindow;
    }

    @Override // com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView.PageViewProvider
    public final View createView(int i) {
        return this.homePageWindow.createViewByIndex(i);
    }

    @Override // com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView.PageViewProvider
    public final int getPageCount() {
        // Read on every call, so a changed tabCount is seen the next time the count is asked for.
        return this.homePageWindow.tabCount;
    }
}
