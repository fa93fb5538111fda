/*
 * Stand-in for the in-app test toolkit (com.uc.utest.pikachukit), which no public registry serves.
 * Shows and hides the toolkit's views. The floating panel UI is not part of this build, so the
 * panel is only marked as shown or hidden.
 */
package com.uc.utest.pikachukit.ui.base;

import com.uc.utest.pikachukit.ui.main.ToolPanelKitView;

public final class KitViewManager {
    private static final KitViewManager INSTANCE = new KitViewManager();

    private final ToolPanelKitView toolPanel = new ToolPanelKitView();

    private KitViewManager() {
    }

    public static KitViewManager getInstance() {
        return INSTANCE;
    }

    public ToolPanelKitView getToolPanel() {
        return toolPanel;
    }

    public void attachToolPanel() {
        ((AbsKitView) toolPanel).setShown(true);
    }

    public void detachToolPanel() {
        ((AbsKitView) toolPanel).setShown(false);
    }
}
