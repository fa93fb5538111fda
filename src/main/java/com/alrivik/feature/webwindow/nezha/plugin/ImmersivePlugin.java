package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Lets a page draw under the status bar (immersive mode) when it asks for it, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class ImmersivePlugin extends AssetScriptPlugin {

    public ImmersivePlugin() {
        super("js/Immersive.js", null, true);
    }
}
