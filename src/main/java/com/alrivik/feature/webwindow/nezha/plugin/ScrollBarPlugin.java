package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Draws the scroll bar of the app on long pages, through its bundled script.
 */
public class ScrollBarPlugin extends AssetScriptPlugin {

    public ScrollBarPlugin() {
        super("js/ScrollBar.js", "cms_nezha_scroll_bar_enable", true);
    }
}
