package com.alrivik.feature.webwindow.nezha.plugin.preread;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Finds the next page of paged articles so it can be read ahead, through its bundled script.
 */
public class QkPreReadPlugin extends AssetScriptPlugin {

    public QkPreReadPlugin() {
        super("js/QkPreRead.js", "cms_nezha_pre_read_enable", true);
    }
}
