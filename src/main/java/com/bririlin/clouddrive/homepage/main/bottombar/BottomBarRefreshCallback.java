/*
 * Result callback that casts its argument to the tip manager and posts a refresh of that manager's
 * tip through ThreadManager.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

import com.ucweb.common.util.thread.ThreadManager;

import shelfcallback.ResultCallback;

public final class BottomBarRefreshCallback implements ResultCallback {
    @Override // observer.ResultCallback
    public final void onResult(Object obj) {
        // A non-manager argument throws ClassCastException.
        SkillUpdateTipManager skillUpdateTipManager = (SkillUpdateTipManager) obj;
        skillUpdateTipManager.getClass();
        ThreadManager.post(() -> SkillUpdateTipManager.refreshTip(skillUpdateTipManager));
    }
}
