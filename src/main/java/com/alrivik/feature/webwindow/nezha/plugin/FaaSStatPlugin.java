package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Reports the load timings of a page to the stats of the app, through its bundled script.
 */
public class FaaSStatPlugin extends AssetScriptPlugin {

    public FaaSStatPlugin() {
        super("js/FaaSStat.js", "cms_nezha_faas_stat_enable", true);
    }
}
