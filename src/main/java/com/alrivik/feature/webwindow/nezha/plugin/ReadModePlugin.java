package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Finds whether a page can be shown in read mode, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class ReadModePlugin extends AssetScriptPlugin {

    public ReadModePlugin() {
        super("js/ReadMode.js", null, true);
    }
}
