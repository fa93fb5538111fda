/*
 * Stand-in for the in-app test toolkit (com.uc.utest.pikachukit), which no public registry serves.
 * A view of the toolkit that can be shown over the app.
 */
package com.uc.utest.pikachukit.ui.base;

public abstract class AbsKitView {
    private boolean shown;

    public boolean isShow() {
        return shown;
    }

    void setShown(boolean shown) {
        this.shown = shown;
    }
}
