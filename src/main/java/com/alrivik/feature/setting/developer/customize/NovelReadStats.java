package com.alrivik.feature.setting.developer.customize;

import devapi.DebugAction;

/** The UNet "view config" entry: shows the UNet setting manager's settings. */
public final class NovelReadStats implements DebugAction {
    @Override
    public final void execute() {
        UNetDevSettings.showManagerInfo();
    }
}
