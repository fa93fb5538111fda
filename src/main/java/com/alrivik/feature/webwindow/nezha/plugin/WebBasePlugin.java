package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * The base script every web page gets: the bridge objects that the other scripts of the app build on.
 */
public class WebBasePlugin extends AssetScriptPlugin {

    public WebBasePlugin() {
        super("js/WebBase.js", null, true);
    }
}
