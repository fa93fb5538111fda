package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

/** The UNet "config file" entry: shows which config file the UNet settings were read from. */
public final class ConfigFileAction implements DebugAction {
    @Override
    public final void execute() {
        UNetDevSettings.showSettingsInfo();
    }
}
