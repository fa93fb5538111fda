/*
 * Keeps a PageEventListener attached to this plugin's web container for as long as the plugin is
 * loaded. onLoad registers it and onUnload unregisters it. The listener is held in a final field,
 * so unregister is given the exact object that was registered.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;

import eventregistry.ListenerRegistry;
import webevent.PageLoadEvents;

public class PageEventPlugin extends AbstractWebPlugin {

    private final PageLoadEvents.PageLoadListener pageListener = new PageEventListener();

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        ListenerRegistry.of(PageLoadEvents.class).register(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        ListenerRegistry.of(PageLoadEvents.class).unregister(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String key) {
    }

}
