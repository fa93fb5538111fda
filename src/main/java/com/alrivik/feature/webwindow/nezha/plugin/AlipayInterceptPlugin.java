package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Keeps pages from opening the Alipay app by themselves: its script stops scheme jumps that no tap started.
 * The tree names no remote key for its switch, so it stays on.
 */
public class AlipayInterceptPlugin extends AssetScriptPlugin {

    public AlipayInterceptPlugin() {
        super("js/AlipayIntercept.js", null, true);
    }
}
