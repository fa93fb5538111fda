/*
 * Pre-draw listener that, before each draw pass while registered, schedules applying pending state
 * for its fixed tab position.
 */
package com.bririlin.clouddrive.homepage.maintab;

import android.view.ViewTreeObserver;

public final class MainTabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int position;
    public final CDHomePageMainTabView tabView;

    public MainTabPreDrawListener(CDHomePageMainTabView cDHomePageMainTabView, int i) {
        this.tabView = cDHomePageMainTabView;
        this.position = i;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        CDHomePageMainTabView.scheduleApplyPending(this.tabView, this.position);
        // Returning true lets the current draw go ahead instead of cancelling it.
        return true;
    }
}
