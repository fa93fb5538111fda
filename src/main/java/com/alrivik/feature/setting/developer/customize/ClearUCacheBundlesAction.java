package com.alrivik.feature.setting.developer.customize;

import com.uc.ucache.bundlemanager.UCacheBundleManager;

import devsetting.DebugAction;

public final class ClearUCacheBundlesAction implements DebugAction {
    @Override
    public final void execute() {
        UCacheBundleManager.getInstance().clearBundles();
    }
}
