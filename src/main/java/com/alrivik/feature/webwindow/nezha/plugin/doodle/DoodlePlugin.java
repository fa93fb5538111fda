package com.alrivik.feature.webwindow.nezha.plugin.doodle;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Lets the user draw over a web page (debug builds), through its bundled script.
 */
public class DoodlePlugin extends AssetScriptPlugin {

    public DoodlePlugin() {
        super("js/Doodle.js", "cms_nezha_doodle_enable", true);
    }
}
