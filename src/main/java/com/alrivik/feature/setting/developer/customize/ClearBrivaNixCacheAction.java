package com.alrivik.feature.setting.developer.customize;

import com.alrivik.brivanix.operation.BrivaNixOperationManager;

import devcallback.ActionCallback;

public final class ClearBrivaNixCacheAction implements ActionCallback {
    @Override
    public final void execute() {
        BrivaNixOperationManager.getInstance().clearCache();
    }
}
