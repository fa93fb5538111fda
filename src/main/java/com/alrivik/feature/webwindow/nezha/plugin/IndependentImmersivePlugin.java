package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * The immersive mode of pages opened in their own window, through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class IndependentImmersivePlugin extends AssetScriptPlugin {

    public IndependentImmersivePlugin() {
        super("js/IndependentImmersive.js", null, true);
    }
}
