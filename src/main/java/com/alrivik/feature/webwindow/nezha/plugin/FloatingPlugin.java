package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Tells the app of the floating (fixed) layers of a page, so its own floating bars keep out of their way.
 * The tree names no remote key for its switch, so it stays on.
 */
public class FloatingPlugin extends AssetScriptPlugin {

    public FloatingPlugin() {
        super("js/Floating.js", null, true);
    }
}
