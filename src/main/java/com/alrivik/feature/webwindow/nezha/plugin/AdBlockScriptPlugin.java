/*
 * Supplies the earliest inject script from the AdBlockManager2 singleton: the manager's script
 * when it says the URL should be injected, otherwise an empty string. It observes no setting keys,
 * and its lifecycle and setting hooks have empty bodies.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.adblock.AdBlockManager2;

public class AdBlockScriptPlugin extends AbstractWebPlugin {

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    public String getT0InjectJs(String url) {
        if (!AdBlockManager2.getInstance().shouldInject(url)) {
            return "";
        }
        return AdBlockManager2.getInstance().getInjectJs();
    }

}
