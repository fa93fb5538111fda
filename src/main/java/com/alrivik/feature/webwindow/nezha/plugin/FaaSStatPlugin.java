package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Reports the load timings of a page to the stats of the app, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class FaaSStatPlugin extends AssetScriptPlugin {

    public FaaSStatPlugin() {
        super("js/FaaSStat.js", null, true);
    }
}
