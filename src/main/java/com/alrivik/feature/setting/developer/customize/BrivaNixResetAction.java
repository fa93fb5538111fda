package com.alrivik.feature.setting.developer.customize;

import com.alrivik.brivanix.operation.BrivaNixOperationManager;

import devvalue.DebugAction;

/**
 * Calls BrivaNixOperationManager.reset on every tap, with no confirmation.
 */
public final class BrivaNixResetAction implements DebugAction {
    @Override
    public final void execute() {
        BrivaNixOperationManager.getInstance().reset();
    }
}
