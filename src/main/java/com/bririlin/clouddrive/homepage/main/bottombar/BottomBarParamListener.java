/*
 * Reacts to any parameter-config change by posting a tip refresh for the held manager; the key,
 * value and fromCache arguments are ignored.
 */
package com.bririlin.clouddrive.homepage.main.bottombar;

import com.uc.sdk.cms.listener.ParamConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

public final class BottomBarParamListener implements ParamConfigListener {
    public final SkillUpdateTipManager presenter;

    public BottomBarParamListener(SkillUpdateTipManager skillUpdateTipManager) {
        this.presenter = skillUpdateTipManager;
    }

    @Override // com.uc.sdk.cms.listener.ParamConfigListener
    public final void onParamChanged(String key, String value, boolean fromCache) {
        SkillUpdateTipManager skillUpdateTipManager = this.presenter;
        // Throws NullPointerException here if the manager is null, before anything is posted.
        skillUpdateTipManager.getClass();
        ThreadManager.post(() -> SkillUpdateTipManager.refreshTip(skillUpdateTipManager));
    }
}
