package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * The script of pages shown in a web window layer (app layers): window controls the page can call.
 */
public class WebWindowPlugin extends AssetScriptPlugin {

    public WebWindowPlugin() {
        super("js/WebWindow.js", null, true);
    }
}
