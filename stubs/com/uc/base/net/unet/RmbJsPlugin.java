/*
 * Stand-in for the UNet network SDK's RMB page plugin (com.uc.base.net.unet), which no public
 * registry serves. It lets pages of authorized hosts receive RMB push messages; this build has
 * no push connection, so the plugin has nothing to hand pages.
 */
package com.uc.base.net.unet;

import com.uc.nezha.plugin.AbstractWebPlugin;

public class RmbJsPlugin extends AbstractWebPlugin {
    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {
    }
}
