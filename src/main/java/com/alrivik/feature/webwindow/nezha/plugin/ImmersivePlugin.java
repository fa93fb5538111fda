package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Lets a page draw under the status bar (immersive mode) when it asks for it, through its bundled script.
 */
public class ImmersivePlugin extends AssetScriptPlugin {

    public ImmersivePlugin() {
        super("js/Immersive.js", "cms_nezha_immersive_enable", true);
    }
}
