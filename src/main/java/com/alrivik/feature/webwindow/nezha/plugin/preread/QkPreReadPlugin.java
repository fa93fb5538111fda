package com.alrivik.feature.webwindow.nezha.plugin.preread;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Finds the next page of paged articles so it can be read ahead, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class QkPreReadPlugin extends AssetScriptPlugin {

    public QkPreReadPlugin() {
        super("js/QkPreRead.js", null, true);
    }
}
