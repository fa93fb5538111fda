package com.alrivik.feature.webwindow;

import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Tells the kinds of windows of the window stack apart.
 */
public final class TabConfigEntry {

    private TabConfigEntry() {
    }

    /** Whether {@code window} is a search window: the search page or a search result window. Null is not. */
    public static boolean isSearchWindow(AbsWindow window) {
        return window instanceof BaseSearchWebWindow || window instanceof SearchPageWindow;
    }
}
