/*
 * Stand-in for the web engine's ad-block plugin (com.uc.nezha.plugin.adblock), which no public
 * registry serves. The engine's filter rules and base script are not part of this build, so the
 * plugin injects no script of its own; subclasses decide per URL.
 */
package com.uc.nezha.plugin.adblock;

import com.uc.nezha.plugin.AbstractWebPlugin;

public class AdBlockPlugin extends AbstractWebPlugin {
    private AdBlockObserver statListener;

    /**
     * The observer the engine tells of the plugin's ad-block events; this stand-in has no engine
     * behind it, so it only keeps the observer.
     */
    public void setStatListener(AdBlockObserver listener) {
        this.statListener = listener;
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[]{"ad_block_enable"};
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
}
