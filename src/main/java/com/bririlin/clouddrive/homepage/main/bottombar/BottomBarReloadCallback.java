/*
 * Handles a result the same way as the refresh callback: casts it to the tip manager and posts a
 * tip refresh for it via ThreadManager.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

import com.ucweb.common.util.thread.ThreadManager;

import shelfcallback.ResultCallback;

public final class BottomBarReloadCallback implements ResultCallback {
    @Override // observer.ResultCallback
    public final void onResult(Object obj) {
        SkillUpdateTipManager skillUpdateTipManager = (SkillUpdateTipManager) obj;
        skillUpdateTipManager.getClass();
        ThreadManager.post(() -> SkillUpdateTipManager.refreshTip(skillUpdateTipManager));
    }
}
