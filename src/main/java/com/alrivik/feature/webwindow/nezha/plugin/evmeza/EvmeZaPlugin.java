package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Gets a page ready to be saved as PDF or a long image (page size, lazy images loaded), through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class EvmeZaPlugin extends AssetScriptPlugin {

    public EvmeZaPlugin() {
        super("js/EvmeZa.js", null, true);
    }
}
