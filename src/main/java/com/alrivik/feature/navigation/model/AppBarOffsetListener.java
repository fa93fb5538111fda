package com.alrivik.feature.navigation.model;

import com.uc.browser.DataService;

/**
 * Posted by WidgetDataSource when navigation data is not saved on the calling thread: writes the
 * navigator to "navigation"/"data", as the direct path does first.
 */
public class AppBarOffsetListener implements Runnable {
    private final ToolPanelNavigator navigator;

    public AppBarOffsetListener(ToolPanelNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void run() {
        DataService.save("navigation", "data", navigator);
    }
}
