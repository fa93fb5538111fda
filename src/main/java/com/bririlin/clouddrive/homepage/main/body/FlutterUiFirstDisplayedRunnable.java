/*
 * Sets the tab view's first-displayed flag and wakes all threads waiting on the view's lock
 * object.
 */
package com.bririlin.clouddrive.homepage.main.body;

import kotlin.Unit;

public final class FlutterUiFirstDisplayedRunnable implements Runnable {
    public final CDHomeFlutterTabView tabView;

    public FlutterUiFirstDisplayedRunnable(CDHomeFlutterTabView cDHomeFlutterTabView) {
        this.tabView = cDHomeFlutterTabView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CDHomeFlutterTabView cDHomeFlutterTabView = this.tabView;
        // The flag is written and notifyAll is called while holding the same monitor, as
        // Object.notifyAll requires, so a waiter rechecking the flag under that lock sees true.
        synchronized (cDHomeFlutterTabView.getFlutterUiFirstDisplayedLock()) {
            cDHomeFlutterTabView.setFlutterUiFirstDisplayedFlag(true);
            cDHomeFlutterTabView.getFlutterUiFirstDisplayedLock().notifyAll();
            Unit unit = Unit.INSTANCE;
        }
    }
}
