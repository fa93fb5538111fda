/*
 * Debug action whose only effect is calling UNetDevSettings.showNetInfo().
 */
package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

public final class TestTaskDebugAction implements DebugAction {
    @Override
    public final void execute() {
        UNetDevSettings.showNetInfo();
    }
}
