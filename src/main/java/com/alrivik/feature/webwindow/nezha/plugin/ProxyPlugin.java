package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Routes the requests of a page that the app proxies, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class ProxyPlugin extends AssetScriptPlugin {

    public ProxyPlugin() {
        super("js/Proxy.js", null, true);
    }
}
