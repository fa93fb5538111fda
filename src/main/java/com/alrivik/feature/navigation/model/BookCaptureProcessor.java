package com.alrivik.feature.navigation.model;

import com.uc.browser.DataService;

/**
 * Posted by WidgetDataSource after AppBarOffsetListener when navigation data is not saved on the
 * calling thread: writes the same navigator to the backup key "navigation"/"data_backup".
 */
public class BookCaptureProcessor implements Runnable {
    private final ToolPanelNavigator navigator;

    public BookCaptureProcessor(ToolPanelNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void run() {
        DataService.save("navigation", "data_backup", navigator);
    }
}
