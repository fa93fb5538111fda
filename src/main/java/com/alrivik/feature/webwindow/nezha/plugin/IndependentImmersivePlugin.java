package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * The immersive mode of pages opened in their own window, through its bundled script.
 */
public class IndependentImmersivePlugin extends AssetScriptPlugin {

    public IndependentImmersivePlugin() {
        super("js/IndependentImmersive.js", "cms_nezha_independent_immersive_enable", true);
    }
}
