/*
 * When run, dispatches a new BottomBarReloadCallback through the manager's static observer list.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

public final class BottomBarRefreshRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        SkillUpdateTipManager.observerList().dispatch(new BottomBarReloadCallback());
    }
}
