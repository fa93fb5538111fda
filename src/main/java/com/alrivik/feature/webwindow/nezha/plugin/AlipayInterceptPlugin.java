package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Keeps pages from opening the Alipay app by themselves: its script stops scheme jumps that no tap started.
 */
public class AlipayInterceptPlugin extends AssetScriptPlugin {

    public AlipayInterceptPlugin() {
        super("js/AlipayIntercept.js", "cms_nezha_alipay_intercept_enable", true);
    }
}
