package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Draws the scroll bar of the app on long pages, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class ScrollBarPlugin extends AssetScriptPlugin {

    public ScrollBarPlugin() {
        super("js/ScrollBar.js", null, true);
    }
}
