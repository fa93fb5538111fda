package com.uc.application.pelvedor.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;

/**
 * A web page plugin of the worker runtime. While loaded it is known to {@link PluginManager},
 * which tells it when worker instances of its page attach and detach.
 */
public abstract class AbstractPLWPlugin extends AbstractWebPlugin {
    @Override
    protected void onLoad() {
        PluginManager.register(this);
    }

    @Override
    protected void onUnload() {
        PluginManager.unregister(this);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {
    }

    /** A worker instance of business bizName started. */
    public void onInstanceAttached(String instanceId, String bizName) {
    }

    /** A worker instance ended. */
    public void onInstanceDetached(String instanceId) {
    }
}
