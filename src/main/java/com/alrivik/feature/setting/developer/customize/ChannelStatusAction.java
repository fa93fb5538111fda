package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.unet.UNetEngineHolder;

import devapi.DebugAction;

/**
 * The UNet "channel status" entry: shows the engine and network state, or a placeholder while the
 * engine is not up yet.
 */
public final class ChannelStatusAction implements DebugAction {
    @Override
    public final void execute() {
        if (UNetEngineHolder.getInstance().isInitialized()) {
            UNetDevSettings.showNetInfo();
        } else {
            UNetDevSettings.showNotInitialized();
        }
    }
}
