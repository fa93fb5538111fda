/*
 * Marks the tab view's Flutter UI as first displayed and wakes every thread waiting on the view's
 * first-displayed lock.
 */
package com.bririlin.clouddrive.homepage.main.body;

import kotlin.Unit;

public final class FirstDisplayedNotifier implements Runnable {
    public final CDHomeFlutterTabView tabView;

    public FirstDisplayedNotifier(CDHomeFlutterTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public final void run() {
        CDHomeFlutterTabView tabView = this.tabView;
        // The flag is set and notifyAll is called while holding the same lock, so a waiter that
        // checks the flag under this lock either sees it set or is woken after it is set.
        synchronized (tabView.getFlutterUiFirstDisplayedLock()) {
            tabView.setFlutterUiFirstDisplayedFlag(true);
            tabView.getFlutterUiFirstDisplayedLock().notifyAll();
            Unit unit = Unit.INSTANCE;
        }
    }
}
