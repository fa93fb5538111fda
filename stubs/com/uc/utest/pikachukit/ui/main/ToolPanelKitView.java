/*
 * Stand-in for the in-app test toolkit (com.uc.utest.pikachukit), which no public registry serves.
 * The panel that lists the tools. Back closes it.
 */
package com.uc.utest.pikachukit.ui.main;

import com.uc.utest.pikachukit.ui.base.AbsKitView;
import com.uc.utest.pikachukit.ui.base.KitViewManager;

public class ToolPanelKitView extends AbsKitView {
    /** Closes the panel when it is shown; true when back was used for that. */
    public boolean onBackPressed() {
        if (!isShow()) {
            return false;
        }
        KitViewManager.getInstance().detachToolPanel();
        return true;
    }
}
