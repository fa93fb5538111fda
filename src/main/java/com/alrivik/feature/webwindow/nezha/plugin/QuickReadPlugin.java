package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Finds the main text of article pages for quick reading, through its bundled script.
 */
public class QuickReadPlugin extends AssetScriptPlugin {

    public QuickReadPlugin() {
        super("js/QuickRead.js", "cms_quick_read_switch", true);
    }
}
