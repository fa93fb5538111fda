/*
 * A debug action that, when executed, asks the controller to show the deep-link support debug
 * window.
 */
package com.alrivik.feature.setting.developer.controller;

import devaction.DebugAction;

public final class SettingItemInitializer implements DebugAction {
    @Override
    public final void execute() {
        DeveloperModelController.showDeepLinkDebugWindow();
    }
}
