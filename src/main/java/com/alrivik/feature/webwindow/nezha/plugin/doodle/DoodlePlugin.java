package com.alrivik.feature.webwindow.nezha.plugin.doodle;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Lets the user draw over a web page (debug builds), through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class DoodlePlugin extends AssetScriptPlugin {

    public DoodlePlugin() {
        super("js/Doodle.js", null, true);
    }
}
