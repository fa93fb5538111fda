package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Routes the requests of a page that the app proxies, through its bundled script.
 */
public class ProxyPlugin extends AssetScriptPlugin {

    public ProxyPlugin() {
        super("js/Proxy.js", "cms_nezha_proxy_enable", true);
    }
}
