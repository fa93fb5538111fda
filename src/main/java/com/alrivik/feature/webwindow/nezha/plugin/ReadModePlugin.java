package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Finds whether a page can be shown in read mode, through its bundled script.
 */
public class ReadModePlugin extends AssetScriptPlugin {

    public ReadModePlugin() {
        super("js/ReadMode.js", "cms_nezha_read_mode_enable", true);
    }
}
