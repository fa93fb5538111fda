package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Tells the app of the floating (fixed) layers of a page, so its own floating bars keep out of their way.
 */
public class FloatingPlugin extends AssetScriptPlugin {

    public FloatingPlugin() {
        super("js/Floating.js", "cms_nezha_floating_enable", true);
    }
}
