/*
 * Whenever the observed value changes, asks the window manager for the current page index and
 * refreshes that page's container item. The changed value itself is ignored.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

public final class CyleRioStateObserver implements Observer {
    public final CyleRioWindowManager windowManager;

    public CyleRioStateObserver(CyleRioWindowManager windowManager) {
        this.windowManager = windowManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CyleRioWindowManager cyleRioWindowManager = this.windowManager;
        // The index arrives through a callback, and the refresh runs in that callback with
        // whatever result it receives.
        cyleRioWindowManager.getCurrentPageIndex(
                result -> CyleRioWindowManager.refreshContainerItem(cyleRioWindowManager, result));
    }
}
